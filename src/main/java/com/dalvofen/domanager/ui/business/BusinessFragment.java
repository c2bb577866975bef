/*
 * Hosts a five-tab bar (device, play, media, frame, ad) that swaps child fragments inside
 * R.id.BusinessFrameContent through the child fragment manager. Each tab's fragment is created the
 * first time its tab is chosen and tagged with its class name. After that it is hidden and shown
 * rather than replaced, so its state survives tab switches. setTabSelection does all the
 * switching: it resets the tab highlights, hides the other fragments, shows or adds the chosen
 * one, commits at once and records the index that onSaveInstanceState stores. The first tab comes
 * from the arguments' BundleMsgTAG string or from the saved index, and setUIArguments switches
 * tabs after creation.
 */
package com.dalvofen.domanager.ui.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

public class BusinessFragment extends AbstractAppFragment implements View.OnClickListener {

    /**
     * Argument key for the tab string; checkArgumentsAndsetTab compares its value against the tag
     * constants below.
     */
    public static final String BundleMsgTAG = "bundle_msg";
    public static final String FragmentAdTAG = "fragmentadtag";
    public static final String FragmentMediaTAG = "fragmentmediatag";
    public static final String FragmentFrameTAG = "fragmentFrametag";
    public static final String FragmentPlayTAG = "fragmentplaytag";
    public static final String FragmentDeviceTAG = "fragmentdevicetag";
    public static final String FragmentTemplateTAG = "fragmenttemplatetag";

    /**
     * Tab views. Each tab has a clickable layout, a marker image shown only while it is selected,
     * and a label whose colour marks selection.
     */
    View adLayout, mediaLayout, frameLayout, playLayout, deviceLayout;
    ImageView adImage, mediaImage, frameImage, playImage, deviceImage;
    TextView adText, mediaText, frameText, playText, deviceText;

    /**
     * Child fragments stay null until first selected or until hideFragments finds them by tag
     * after recreation.
     */
    AdFragment adFragment;
    MediaFragment mediaFragment;
    FrameFragment frameFragment;
    PlayFragment playFragment;
    DeviceFragment deviceFragment;
    TemplateFragment templateFragment;

    FragmentManager fragmentManager;

    /**
     * Index of the last tab passed to setTabSelection (0 device, 1 play, 2 media, 3 frame, 4 ad);
     * saved under "businessfragmentindex".
     */
    int nowFragmentIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        XLUtil.logDebug("BusinessFragment onCreateView");
        View rootView = inflater.inflate(R.layout.business_layout, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fragmentManager is only assigned here, so setTabSelection cannot run before
        // onActivityCreated.
        fragmentManager = getChildFragmentManager();
        Bundle bundle = getArguments();
        // A fresh start picks the tab from the arguments, and a restore reuses the saved index.
        if (savedInstanceState == null) {
            checkArgumentsAndsetTab(bundle);

        } else {
            nowFragmentIndex = savedInstanceState.getInt("businessfragmentindex");
            XLUtil.logDebug("BusinessFragment onActivityCreated nowFragmentIndex="
                    + nowFragmentIndex + " savedInstanceState=" + savedInstanceState);
            setTabSelection(nowFragmentIndex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Before the fragment is attached there is no activity, so the arguments are stored and
     * onActivityCreated reads them on a fresh start. Once attached, the tab switch is posted to
     * the UI thread.
     */
    public void setUIArguments(final Bundle args) {
        Activity activity = getActivity();
        if (activity == null) {
            setArguments(args);
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    checkArgumentsAndsetTab(args);
                }
            });
        }
    }

    /**
     * A null bundle, a missing string or an unknown string all select tab 0 (device); for example
     * FragmentAdTAG selects 4 and FragmentFrameTAG selects 3.
     */
    void checkArgumentsAndsetTab(Bundle bundle) {
        int current = 0;
        String tabstr = null;
        if (bundle != null) {
            tabstr = bundle.getString(BundleMsgTAG);
        }
        if (FragmentAdTAG.equals(tabstr)) {// 广告管理
            current = 4;
        } else if (FragmentMediaTAG.equals(tabstr)) { // 素材库
            current = 2;
        } else if (FragmentFrameTAG.equals(tabstr)) { // 版面
            current = 3;
        } else if (FragmentPlayTAG.equals(tabstr)) { // 播放
            current = 1;
        } else if (FragmentDeviceTAG.equals(tabstr)) { // 设备列表
            current = 0;
        }
        setTabSelection(current);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    void initViews(View rootView) {
        adLayout = rootView.findViewById(R.id.layoutAD);
        mediaLayout = rootView.findViewById(R.id.layoutMedia);
        frameLayout = rootView.findViewById(R.id.layoutTemplate);
        playLayout = rootView.findViewById(R.id.layoutPlay);
        deviceLayout = rootView.findViewById(R.id.layoutDevice);

        adImage = (ImageView) rootView.findViewById(R.id.imgAD);
        mediaImage = (ImageView) rootView.findViewById(R.id.imgMedia);
        frameImage = (ImageView) rootView.findViewById(R.id.imgTemplate);
        playImage = (ImageView) rootView.findViewById(R.id.imgPlay);
        deviceImage = (ImageView) rootView.findViewById(R.id.imgDevice);

        adText = (TextView) rootView.findViewById(R.id.textAD);
        mediaText = (TextView) rootView.findViewById(R.id.textMedia);
        frameText = (TextView) rootView.findViewById(R.id.textTemplate);
        playText = (TextView) rootView.findViewById(R.id.textPlay);
        deviceText = (TextView) rootView.findViewById(R.id.textDevice);

        adLayout.setOnClickListener(this);
        mediaLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The layoutTemplate tab maps to index 3, which shows FrameFragment.
        switch (v.getId()) {
            case R.id.layoutDevice:
                setTabSelection(0);
                break;
            case R.id.layoutPlay:
                setTabSelection(1);
                break;
            case R.id.layoutMedia:
                setTabSelection(2);
                break;
            case R.id.layoutTemplate:
                setTabSelection(3);
                break;
            case R.id.layoutAD:
                setTabSelection(4);
                break;
            default:
                break;
        }

    }

    /**
     * clearSelection runs first so that only the chosen tab ends up highlighted. hideFragments
     * runs before the switch because it also recovers fragments by tag, so an existing one is
     * shown rather than added a second time. An index outside 0 to 4 clears every highlight,
     * leaves the fragments untouched and is still stored.
     */
    void setTabSelection(int index) {
        clearSelection();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction, index);
        switch (index) {
            case 0:
                deviceImage.setVisibility(View.VISIBLE);
                deviceText.setTextColor(Color.WHITE);
                if (deviceFragment == null) {
                    deviceFragment = new DeviceFragment();
                    // The class-name tag is what hideFragments looks up when the fields are null
                    // after recreation.
                    transaction.add(R.id.BusinessFrameContent, deviceFragment,
                            DeviceFragment.class.getName());
                } else {
                    transaction.show(deviceFragment);
                }
                break;
            case 1:
                playImage.setVisibility(View.VISIBLE);
                playText.setTextColor(Color.WHITE);
                if (playFragment == null) {
                    playFragment = new PlayFragment();
                    transaction.add(R.id.BusinessFrameContent, playFragment,
                            PlayFragment.class.getName());
                } else {
                    transaction.show(playFragment);
                }
                break;
            case 2:
                mediaImage.setVisibility(View.VISIBLE);
                mediaText.setTextColor(Color.WHITE);
                if (mediaFragment == null) {
                    mediaFragment = new MediaFragment();
                    transaction.add(R.id.BusinessFrameContent, mediaFragment,
                            MediaFragment.class.getName());
                } else {
                    transaction.show(mediaFragment);
                }
                break;
            case 3:
                frameImage.setVisibility(View.VISIBLE);
                frameText.setTextColor(Color.WHITE);
                if (frameFragment == null) {
                    frameFragment = new FrameFragment();
                    transaction.add(R.id.BusinessFrameContent, frameFragment,
                            FrameFragment.class.getName());
                } else {
                    transaction.show(frameFragment);
                }
                break;
            case 4:
                adImage.setVisibility(View.VISIBLE);
                adText.setTextColor(Color.WHITE);
                if (adFragment == null) {
                    adFragment = new AdFragment();
                    transaction.add(R.id.BusinessFrameContent, adFragment,
                            AdFragment.class.getName());
                } else {
                    transaction.show(adFragment);
                }
                break;
        }
        // The commit happens only when the transaction holds an operation.
        // executePendingTransactions applies it at once, so a newly added fragment exists before
        // this method returns.
        if (!transaction.isEmpty()) {
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        nowFragmentIndex = index;
    }

    /**
     * Puts all five tabs into the unselected look: the marker image is removed from layout and the
     * label gets the fixed inactive colour.
     */
    void clearSelection() {
        adImage.setVisibility(View.GONE);
        adText.setTextColor(Color.parseColor("#82858b"));
        mediaImage.setVisibility(View.GONE);
        mediaText.setTextColor(Color.parseColor("#82858b"));
        frameImage.setVisibility(View.GONE);
        frameText.setTextColor(Color.parseColor("#82858b"));
        playImage.setVisibility(View.GONE);
        playText.setTextColor(Color.parseColor("#82858b"));
        deviceImage.setVisibility(View.GONE);
        deviceText.setTextColor(Color.parseColor("#82858b"));
    }

    void hideFragmentIfExist(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }

    /**
     * After recreation the fields are null while the manager still holds the restored fragments
     * under their tags, so each null field is looked up first. Then the four fragments other than
     * the chosen index are hidden; the caller shows or adds the chosen one.
     */
    void hideFragments(FragmentTransaction transaction, int index) {
        if (adFragment == null) {
            adFragment = (AdFragment) fragmentManager.findFragmentByTag(AdFragment.class.getName());
        }
        if (mediaFragment == null) {
            mediaFragment = (MediaFragment) fragmentManager.findFragmentByTag(MediaFragment.class
                    .getName());
        }
        if (frameFragment == null) {
            frameFragment = (FrameFragment) fragmentManager.findFragmentByTag(FrameFragment.class
                    .getName());
        }
        if (playFragment == null) {
            playFragment = (PlayFragment) fragmentManager.findFragmentByTag(PlayFragment.class
                    .getName());
        }
        if (deviceFragment == null) {
            deviceFragment = (DeviceFragment) fragmentManager.findFragmentByTag(DeviceFragment.class
                    .getName());
        }
        switch (index) {
            case 0:
                hideFragmentIfExist(transaction, adFragment);
                hideFragmentIfExist(transaction, mediaFragment);
                hideFragmentIfExist(transaction, frameFragment);
                hideFragmentIfExist(transaction, playFragment);
                break;
            case 1:
                hideFragmentIfExist(transaction, adFragment);
                hideFragmentIfExist(transaction, mediaFragment);
                hideFragmentIfExist(transaction, frameFragment);
                hideFragmentIfExist(transaction, deviceFragment);
                break;
            case 2:
                hideFragmentIfExist(transaction, adFragment);
                hideFragmentIfExist(transaction, frameFragment);
                hideFragmentIfExist(transaction, playFragment);
                hideFragmentIfExist(transaction, deviceFragment);
                break;
            case 3:
                hideFragmentIfExist(transaction, adFragment);
                hideFragmentIfExist(transaction, mediaFragment);
                hideFragmentIfExist(transaction, playFragment);
                hideFragmentIfExist(transaction, deviceFragment);
                break;
            case 4:
                hideFragmentIfExist(transaction, mediaFragment);
                hideFragmentIfExist(transaction, frameFragment);
                hideFragmentIfExist(transaction, playFragment);
                hideFragmentIfExist(transaction, deviceFragment);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing the index lets onActivityCreated bring back the same tab on recreation.
        outState.putInt("businessfragmentindex", nowFragmentIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
