package com.dalvofen.domanager.ui.iteminfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.TemplateBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

/*
项目详情-模板详情
 */
public class TemplateInfoActivity extends AbstractAppActivity {

    /**
     * Extras key a caller must use to pass the TemplateBean parcelable to this screen.
     */
    public static final String ItemInfoTemplateBeanTAG = "iteminfotemplatebeantag";

    /**
     * 模板实体
     */
    TemplateBean templateBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templateinfo);
        // The intent is read first so that, on re-creation, the bean from the saved state replaces
        // it.
        processIntent(getIntent());
        if (savedInstanceState == null) {
            initViews();
        } else {
            processSaveInstanceState(savedInstanceState);
            initViews();
        }
    }

    /**
     * 处理intent
     */
    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                // If reading fails, templateBean stays null and initViews shows only the header.
                templateBean = bundle.getParcelable(ItemInfoTemplateBeanTAG);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化页眉
     */
    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
        textTitle.setText(ThemeUtility.getString(R.string.templateinfotitle));
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 初始化页面内容
     */
    void initViews() {
        TextView textName = ViewUtility.findViewById(this, R.id.text_templateName);
        TextView textUsed = ViewUtility.findViewById(this, R.id.text_templateUsed);
        TextView textResolution = ViewUtility.findViewById(this, R.id.text_templateResolution);
        TextView view = ViewUtility.findViewById(this, R.id.textScroll);
        ImageView imgHead = ViewUtility.findViewById(this, R.id.img_templateinfohead);
        initHead();
        // Without a bean the fields keep their layout defaults and no image is requested.
        if (templateBean != null) {
            textName.setText(templateBean.getTpl_name());
            textUsed.setText(templateBean.getTpl_used());
            textResolution.setText(templateBean.getTpl_size());
            AppBitmapDownloader.getInstance().downContentPic(this, imgHead, templateBean.getTpl_img());
        }
    }

    void processSaveInstanceState(Bundle savedInstanceState) {
        templateBean = savedInstanceState.getParcelable("TemplateBean");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in processSaveInstanceState.
        outState.putParcelable("TemplateBean", templateBean);
    }
}
