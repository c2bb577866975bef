/*
 * Shows one play-log day by hosting ItemPlayLogDetailFragment in R.id.FrameContent. It takes a
 * PlayLogBean from the intent extras, or from saved state when the intent has none, and titles the
 * header with the bean's start time. getPlayLogBean exposes the bean to other code, and addTitle
 * lets any thread append a GMT offset to that title. The bean is written to the saved state so a
 * recreated activity can rebuild the title.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class ItemPlayLogActivity extends AbstractAppActivity{
    /**
     * Extras key under which callers put the PlayLogBean; both calendar screens use it.
     */
    public static final String ItemPlayLogBeanTAG = "itemplaylogbeantag";

    PlayLogBean playLogBean;

    //head
    TextView textTitle;
    /**
     * Title text before any GMT suffix, so addTitle always appends to the plain date.
     */
    String oriTitle;

    FragmentManager fragmentManager;
    ItemPlayLogDetailFragment itemPlayLogDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlog);

        fragmentManager = getSupportFragmentManager();

        // The intent is read first; the saved bundle is consulted only when the intent gave no
        // bean.
        processIntent(getIntent());
        if (savedInstanceState != null
                && playLogBean == null) {
            processSaveInstanceState(savedInstanceState);
        }

        // Runs after the bean is resolved, because initHead reads the bean for the title.
        initView();
    }

    void initView() {
        initHead();
        initFragment();
    }

    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            playLogBean = bundle.getParcelable(ItemPlayLogBeanTAG);
        }
    }

    void initFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment restored by the fragment manager is reused; a fresh one is added only when none exists.
        itemPlayLogDetailFragment = (ItemPlayLogDetailFragment) fragmentManager.findFragmentById(R.id.FrameContent);
        if (itemPlayLogDetailFragment == null) {
            itemPlayLogDetailFragment = new ItemPlayLogDetailFragment();
            transaction.add(R.id.FrameContent, itemPlayLogDetailFragment);
        } else {
            transaction.show(itemPlayLogDetailFragment);
        }

        transaction.commit();
    }

    public PlayLogBean getPlayLogBean() {
        return playLogBean;
    }

    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        textTitle = ViewUtility.findViewById(this, R.id.headTitle);

        if (playLogBean != null) {
            long startime = 0;
            try {
                // The bean time is taken as seconds. A value that fails to parse leaves 0, so the
                // title shows the epoch start.
                startime = Long.valueOf(playLogBean.getTime());
            } catch (Exception e) {
                XLUtil.printStackTrace(e);
            }

            //转毫秒
            startime = startime * 1000;

            textTitle.setText(TimeUtility.getDateTime(startime));
            oriTitle = textTitle.getText().toString();
        }

        btnback.setVisibility(View.VISIBLE);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void processSaveInstanceState(Bundle savedInstanceState) {
        // Uses its own key "playlogbean", matching what onSaveInstanceState writes.
        playLogBean = savedInstanceState.getParcelable("playlogbean");
    }

    /**
     * Posts to the UI thread so it can be called from a background thread. With "+8", the title
     * becomes the original date followed by " (GMT +8)". Repeated calls replace the suffix instead
     * of stacking it.
     */
    public void addTitle(final String GMT) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textTitle != null) {
                    String org = oriTitle;
                    org += " (GMT " + GMT + ")";
                    textTitle.setText(org);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("playlogbean", playLogBean);
    }
}
