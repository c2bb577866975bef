/*
 * Shows a single play-log entry. The header title is the entry's time formatted as a date, and the
 * body is an ItemPlayLog2DetailFragment placed in FrameContent. The entry comes from the launching
 * intent's extras, and from the saved bundle only when the intent gave none; onSaveInstanceState
 * writes it back under "playlogbean". initView must run after the entry is set because the title
 * depends on it, and getPlayLogBean exposes the same entry.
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

public class ItemPlayLog2Activity extends AbstractAppActivity {
    PlayLogBean playLogBean;
    FragmentManager fragmentManager;
    public static final String ItemPlayLogBeanTAG = "itemplaylogbeantag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlog);
        fragmentManager = getSupportFragmentManager();
        // The intent is read first, and the saved bundle only fills the gap when the intent
        // carried no entry.
        processIntent(getIntent());
        if (savedInstanceState != null) {
            if (playLogBean == null) {
                processSaveInstanceState(savedInstanceState);
            }
        }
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
        // After recreation the fragment manager has already re-added the fragment, so it is looked
        // up by container id and shown rather than added a second time.
        if (itemPlayLogDetailFragment == null) {
            itemPlayLogDetailFragment = (ItemPlayLog2DetailFragment) fragmentManager.findFragmentById(R.id.FrameContent);
        }
        if (itemPlayLogDetailFragment == null) {
            itemPlayLogDetailFragment = new ItemPlayLog2DetailFragment();
            transaction.add(R.id.FrameContent, itemPlayLogDetailFragment);
        } else {
            transaction.show(itemPlayLogDetailFragment);
        }
        transaction.commit();
    }

    public PlayLogBean getPlayLogBean() {
        return playLogBean;
    }

    ItemPlayLog2DetailFragment itemPlayLogDetailFragment;

    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this,R.id.btnBack);
        TextView textTitle = ViewUtility.findViewById(this,R.id.headTitle);
        if (playLogBean != null) {
            long startime = 0L;
            // The time is read as seconds and scaled to milliseconds, so "1500" gives 1500000 ms.
            // A non-numeric or null time is logged and leaves 0, which is then formatted like any
            // other time.
            try {
                startime = Long.valueOf(playLogBean.getTime());
            } catch (Exception e) {
                XLUtil.printStackTrace(e);
            }
            textTitle.setText(TimeUtility.getDateTime(startime* 1000L));
        }
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This key must match the one written in onSaveInstanceState.
     */
    void processSaveInstanceState(Bundle savedInstanceState) {
        playLogBean = savedInstanceState.getParcelable("playlogbean");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("playlogbean", playLogBean);
    }


}
