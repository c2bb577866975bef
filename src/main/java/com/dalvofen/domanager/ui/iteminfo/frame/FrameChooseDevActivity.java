/*
 * Shows a DeviceGridFragment for picking devices and hands the selection back to the caller as the
 * activity result. The back button closes with no result set, which Android reports as
 * RESULT_CANCELED. The finish button returns the chosen DeviceBeans under ItemFrameDeviceBeansTAG
 * with RESULT_OK, but only when at least one device is chosen; otherwise the screen stays open.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.business.DeviceFragment;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.publish.DeviceGridFragment;

public class FrameChooseDevActivity extends AbstractAppActivity {

    public static final String ItemFrameDeviceBeansTAG = "itemframedevicebeanstag";
    public static final int RequestDevCode = 120;

    FragmentManager fragmentManager;
    DeviceGridFragment deviceGridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishdevice);

        fragmentManager = getSupportFragmentManager();
        initView();
    }

    void initHead() {

        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView btnRight = ViewUtility.findViewById(this, R.id.btnRight);
        TextView headTitle = ViewUtility.findViewById(this, R.id.headTitle);

        headTitle.setText(ThemeUtility.getString(R.string.publishDeviceTitle));

        btnback.setVisibility(View.VISIBLE);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        btnRight.setText(ThemeUtility.getString(R.string.finish));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceGridFragment != null) {
                    PublishContentBean publishContentBean = deviceGridFragment.getPublishContentBean();

                    // With no devices chosen the tap does nothing, so the caller only ever
                    // receives a non-empty list.
                    if (publishContentBean.getDevicesSize() != 0) {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra(ItemFrameDeviceBeansTAG, publishContentBean.getDeviceBeans());
                        setResult(RESULT_OK,intent);
                        finish();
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

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (deviceGridFragment == null) {
            // Lookup and add both use DeviceFragment's class name as the tag, so after recreation
            // the restored grid is found and shown instead of a second one being added.
            deviceGridFragment = (DeviceGridFragment) fragmentManager.findFragmentByTag(DeviceFragment.class.getName());
        }

        if (deviceGridFragment == null) {
            // 如果DeviceGridFragment为空，则创建一个并添加到界面上
            deviceGridFragment = new DeviceGridFragment();
            transaction.add(R.id.FrameContent, deviceGridFragment, DeviceFragment.class.getName());
        } else {
            // 如果DeviceGridFragment不为空，则直接将它显示出来
            transaction.show(deviceGridFragment);
        }
        // Committed in both branches; the show path matters when the fragment was restored by the
        // fragment manager.
        transaction.commit();
    }
}
