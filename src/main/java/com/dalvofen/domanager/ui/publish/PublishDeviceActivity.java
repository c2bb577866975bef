/*
 * First step of a publish flow: shows a DeviceGridFragment for picking devices, under a title bar
 * with back and Next buttons. The fragment holds the selection as a PublishContentBean. Next reads
 * that bean and, only when at least one device is chosen, starts PublishPlayActivity with the bean
 * parcelled under that activity's PublishContentBeanTAG key. The activity saves no state of its
 * own; after recreation the fragment manager finds the fragment again by its tag.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.business.DeviceFragment;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class PublishDeviceActivity extends AbstractAppActivity {


    /**
     * Set by initFragment; the Next handler reads the current selection from it.
     */
    DeviceGridFragment deviceGridFragment;

    FragmentManager    fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishdevice);
        fragmentManager = getSupportFragmentManager();
        initView();

    }

    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView btnRight= ViewUtility.findViewById(this, R.id.btnRight);
        TextView headTitle = ViewUtility.findViewById(this, R.id.headTitle);

        headTitle.setText(ThemeUtility.getString(R.string.publishDeviceTitle));
        btnback.setVisibility(View.VISIBLE);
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
                // Nothing happens when the fragment is not set yet or no device is selected, so
                // this handler never opens the next screen with an empty device list.
                if (deviceGridFragment!=null){
                    PublishContentBean publishContentBean=deviceGridFragment.getPublishContentBean();
                    if (publishContentBean.getDevicesSize()!=0){
                        Intent intent = new Intent(PublishDeviceActivity.this, PublishPlayActivity.class);
                        // The new-task flag is set on every launch of the next screen from here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        // The bean is stored under PublishPlayActivity's own key, which its
                        // processIntent reads.
                        bundle.putParcelable(PublishPlayActivity.PublishContentBeanTAG, publishContentBean);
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

    void initSpinner() {
        Spinner spinner = ViewUtility.findViewById(this, R.id.spinnerOri);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    void initFragment() {
        FragmentTransaction fa = fragmentManager.beginTransaction();
        if (null == deviceGridFragment) {
            // The lookup uses DeviceFragment's class name as the tag. The fragment is added below
            // with the same tag, so after recreation the restored fragment is found and reused
            // instead of a second one being added.
            deviceGridFragment = (DeviceGridFragment) fragmentManager.findFragmentByTag(DeviceFragment.class.getName());
        }
        if (null == deviceGridFragment) {
            deviceGridFragment= new DeviceGridFragment();
            fa.add(R.id.FrameContent, deviceGridFragment, DeviceFragment.class.getName());
        } else {
            fa.show(deviceGridFragment);
        }
        fa.commit();
    }

}
