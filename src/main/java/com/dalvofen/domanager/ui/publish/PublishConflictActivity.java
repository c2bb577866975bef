/*
 * Hosts one ConflictLogFragment under a title bar with a back button, and holds the OntimeBean the
 * screen works on. On first launch the bean comes from the launching intent's extras under
 * PublishOntimeBeanTAG. After recreation it is read from the saved state, which
 * onSaveInstanceState writes under the key "ontimeBean". The bean is loaded before initView runs,
 * so it is already set when the fragment is added or reused, and getOntimeBean lets other code
 * holding this activity read it.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class PublishConflictActivity extends AbstractAppActivity {

    /**
     * Extras key the launching code must use for the OntimeBean; it is not the "ontimeBean" key
     * used for saved state.
     */
    public static final  String  PublishOntimeBeanTAG    ="PublishOntimeBeanBeantag";//业务数据BEAN


    ConflictLogFragment  conflictLogFragment;

    FragmentManager      fragmentManager;

    /**
     * Null when the intent had no extras or no bean under the key, or when reading it threw.
     */
    OntimeBean    ontimeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conflict);
        fragmentManager = getSupportFragmentManager();
        // A null savedInstanceState means a fresh launch, so the intent is the source; on
        // recreation the copy written by onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            processIntent(getIntent());
        } else {
            processSaveInstanceState(savedInstanceState);
        }
        initView();
    }


    public OntimeBean getOntimeBean() {
        return ontimeBean;
    }

    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // business
            try {
                // Any exception while unparcelling is swallowed, which leaves ontimeBean null.
                ontimeBean = bundle.getParcelable(PublishOntimeBeanTAG);
            } catch (Exception e) {
            }
        }
    }

    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView headTitle = ViewUtility.findViewById(this, R.id.headTitle);
        headTitle.setText(ThemeUtility.getString(R.string.publishConflictTitle));
        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void initView() {
        initHead();
        initFragment();

    }

    void initFragment() {
        FragmentTransaction fa = fragmentManager.beginTransaction();
        // After recreation the restored fragment is reused; a fresh one is added only when the
        // container is empty.
        if (null == conflictLogFragment) {
            conflictLogFragment = (ConflictLogFragment) fragmentManager.findFragmentById(R.id.FrameContent);
        }
        if (null == conflictLogFragment) {
            conflictLogFragment = new ConflictLogFragment();
            fa.add(R.id.FrameContent, conflictLogFragment);
        } else {
            // A fragment that was found is shown rather than added again, and the transaction is
            // committed in both branches.
            fa.show(conflictLogFragment);
        }
        fa.commit();
    }



    void processSaveInstanceState(Bundle savedInstanceState){
        // The key must match the one written in onSaveInstanceState below.
        ontimeBean = savedInstanceState.getParcelable("ontimeBean");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putParcelable("ontimeBean",ontimeBean);
    }

}
