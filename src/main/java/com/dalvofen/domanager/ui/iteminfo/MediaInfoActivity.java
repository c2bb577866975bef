package com.dalvofen.domanager.ui.iteminfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.MediaBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

/*
项目详情-媒体详情
 */
public class MediaInfoActivity extends AbstractAppActivity {

    /**
     * Extras key MediaFragment uses to pass the MediaBean parcelable to this screen.
     */
    public static final String ItemInfoMediaBeanTAG = "iteminfomediabeantag";

    MediaBean mediaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediainfo);
        // The intent bean wins. The saved copy is used only when the intent carried none.
        processIntent(getIntent());
        if (savedInstanceState != null && mediaBean == null) {
            mediaBean = savedInstanceState.getParcelable("MediaBean");
        }
        initViews();
    }

    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                mediaBean = bundle.getParcelable(ItemInfoMediaBeanTAG);
            } catch (Exception e) {
            }
        }
    }

    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Without a bean only the header is set up and no image is requested.
     */
    void initViews() {
        initHead();
        if (mediaBean == null) {
            return;
        }
        TextView textName = ViewUtility.findViewById(this, R.id.text_mediaName);
        textName.setText(Base64Util.decode(mediaBean.getRname(), "UTF-8"));

        // status is the media kind (1 video, 2 audio, 3 picture...), shown as the list shows it.
        TextView textType = ViewUtility.findViewById(this, R.id.text_mediaType);
        if (mediaBean.getStatus() != null) {
            textType.setText(StringUtility.TransferMediaState(mediaBean.getStatus()));
        }

        TextView textResolution = ViewUtility.findViewById(this, R.id.text_mediaResolution);
        textResolution.setText(mediaBean.getResolution());

        // A size that cannot be parsed is logged and shown as 0.
        long size = 0;
        try {
            size = Long.valueOf(mediaBean.getSize());
        } catch (NumberFormatException e) {
            XLUtil.printStackTrace(e);
        }
        TextView textSize = ViewUtility.findViewById(this, R.id.text_mediaSize);
        textSize.setText(XLUtil.convertFileSize(size));

        TextView textNote = ViewUtility.findViewById(this, R.id.textScroll);
        if (TextUtils.isEmpty(mediaBean.getNote())) {
            textNote.setText(ThemeUtility.getString(R.string.nonote));
        } else {
            textNote.setText(Base64Util.decode(mediaBean.getNote(), "UTF-8"));
        }

        ImageView imgHead = ViewUtility.findViewById(this, R.id.img_mediainfohead);
        AppBitmapDownloader.getInstance().downContentPic(this, imgHead, mediaBean.getVedioPic());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("MediaBean", mediaBean);
    }
}
