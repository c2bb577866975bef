/*
 * Second step of the publish flow: receives a PublishContentBean, hosts a PlayGridFragment for
 * choosing play items, and passes the bean on to PublishCmdActivity. The bean and its horizontal
 * value come from the intent on first launch and from saved state after recreation, both before
 * initView builds the title bar and fragment. Next copies the fragment's chosen PlayBeans into the
 * bean's own play list, replacing what was there, then starts the next activity. getHorizontal
 * gives other code holding this activity the stored value.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

import java.util.ArrayList;

public class PublishPlayActivity extends AbstractAppActivity {

    /**
     * Extras key that PublishDeviceActivity uses when it launches this screen.
     */
    public static final String  PublishContentBeanTAG="PublishContentBeantag";//业务数据BEAN


    PlayGridFragment   playGridFragment;

    PublishContentBean publishContentBean;

    FragmentManager    fragmentManager;

    /**
     * Copied from the bean when the bean is read from the intent, and saved and restored
     * separately under the key "horizontal".
     */
    String horizontal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_publish);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            processIntent(getIntent());
        } else {
            processSaveInstanceState(savedInstanceState);
        }
        initView();

    }

    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // business
            try {
                // Exceptions are swallowed, which leaves both fields null; horizontal is read only
                // when a bean was found.
                publishContentBean = bundle.getParcelable(PublishContentBeanTAG);
                if (publishContentBean!=null){
                    horizontal=publishContentBean.getHorizontal();
                }
            } catch (Exception e) {
            }
        }
    }

    void initHead() {
        TextView btnback = ViewUtility.findViewById(this, R.id.btnLeft);
        TextView btnRight= ViewUtility.findViewById(this, R.id.btnRight);
        TextView headTitle = ViewUtility.findViewById(this, R.id.headTitle);
        headTitle.setText(ThemeUtility.getString(R.string.publishPlayTitle));
        btnback.setVisibility(View.VISIBLE);
        btnback.setText(ThemeUtility.getString(R.string.last));
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnRight.setText(ThemeUtility.getString(R.string.next));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playGridFragment!=null){
                    ArrayList<PlayBean> playBeans=playGridFragment.getPlayBeans();
                    // Only a non-empty selection moves on; with an empty one, pressing Next leaves
                    // this screen as it is.
                    if (playBeans.size()!=0){
                        // Clearing before addAll makes the bean's list equal to the current
                        // selection. Going back from the next screen and pressing Next again
                        // therefore does not append the same items twice.
                        publishContentBean.getPlayBeans().clear();
                        publishContentBean.getPlayBeans().addAll(playBeans);
                        Intent intent = new Intent(PublishPlayActivity.this, PublishCmdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("PublishContentBeanTAG", publishContentBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

    }

    void initView() {
        initHead();
        initFragment();
    }



    void initFragment() {
        FragmentTransaction fa = fragmentManager.beginTransaction();
        // After recreation the fragment manager has already restored the fragment, so reuse it
        // and only add a fresh one when none exists.
        if (null == playGridFragment) {
            playGridFragment = (PlayGridFragment) fragmentManager.findFragmentById(R.id.FrameContent);
        }
        if (null == playGridFragment) {
            playGridFragment = new PlayGridFragment();
            fa.add(R.id.FrameContent, playGridFragment);
        } else {
            fa.show(playGridFragment);
        }
        fa.commit();
    }

    public String getHorizontal() {
        return horizontal;
    }

    void processSaveInstanceState(Bundle savedInstanceState){
        // The keys match those written in onSaveInstanceState below.
        publishContentBean= savedInstanceState.getParcelable("publishContentBean");
        horizontal=savedInstanceState.getString("horizontal");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Both values are saved so processSaveInstanceState can restore them without rereading the
        // intent.
        outState.putParcelable("publishContentBean",publishContentBean);
        outState.putString("horizontal",horizontal);
    }

}
