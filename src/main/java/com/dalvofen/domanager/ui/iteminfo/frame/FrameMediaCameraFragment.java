/*
 * Lets the user pick one of two camera options for a frame sub-content and hands the result to a
 * FrameTextListener. The chosen option is kept as the index `check` (0 or 1) and stored as a
 * string in the bean's name field. The bean arrives in one of three ways: from arguments at view
 * creation, from setUIArguments while attached, or from saved state; when none arrives, initData
 * builds a default bean. The Add and Save buttons both write the current selection into the bean
 * before passing it on with `type`. Save is enabled only after a bean came in through arguments or
 * saved state, and it is disabled again after each save.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppLazyFragment;

public class FrameMediaCameraFragment extends AbstractAppLazyFragment{
    /**
     * The sub-content being edited; its name field holds the selected option index as a string.
     */
    FrameInfoSubContentBean frameInfoSubContentBean;

    BootstrapButton bootstrapButton1;
    BootstrapButton bootstrapButton2;
    TextView btnSave;
    /**
     * Media type read from arguments or saved state and passed back unchanged with every listener
     * call.
     */
    String type;
    /**
     * Set true only when processArguments receives a bean or saved state restores it; it drives
     * the Save button's enabled state and is cleared after a save.
     */
    boolean canSaved = false;
    /**
     * Selected option: 1 selects the second button, and any other value selects the first.
     */
    int check = 0;
    public static final String MediaTypeTag = "mediaTypeTag";
    public static final String MediaSubContentTag = "mediaSubContentTag";

    FrameTextListener frameTextListener;
    public void setFrameTextListener(FrameTextListener frameTextListener)
    {
        this.frameTextListener = frameTextListener;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frame_media_camera_layout);
        // Type, canSaved and the bean come back from saved state. If no bean was saved, initData
        // then builds the default bean.
        if(savedInstanceState == null)
        {
            processArguments(getArguments());
        }
        else
            processSavedInstanceState(savedInstanceState);

        // The order matters: initData parses `check` before initViews draws the buttons.
        // reloadViewData runs after the views exist because a processArguments call during
        // creation found the buttons null and changed nothing on screen.
        initData();
        initViews();
        reloadViewData();
    }


    /**
     * A default bean has name "0", so the first option starts selected; an existing bean has
     * `check` re-read from its name.
     */
    void initData() {
        if (frameInfoSubContentBean == null) {
            frameInfoSubContentBean = new FrameInfoSubContentBean();
            frameInfoSubContentBean.setType("camera");
            frameInfoSubContentBean.setActive("0");
            frameInfoSubContentBean.setSource("");
            frameInfoSubContentBean.setSourecLen(0);
            frameInfoSubContentBean.setFile_size("2");
            frameInfoSubContentBean.setThumb(SettingInstance.getInstance().getCameraThumb());
            frameInfoSubContentBean.setName("0");
            frameInfoSubContentBean.setPlaystyle("1");
            frameInfoSubContentBean.setTextDetail(null);
        }
        else
        {
            parseSubData();
        }
    }

    void initViews()
    {
        initSelectGroup();
        initBtn();
    }

    /**
     * Checking either button unselects the other, so the pair acts as a radio group. Unchecking
     * does not reselect the other, so both can end up unselected.
     */
    void initSelectGroup()
    {
        bootstrapButton1 = (BootstrapButton)findViewById(R.id.btnCheck1);
        bootstrapButton1.setBootstrapBrand(new CustomBootstrapStyle(R.color.lime));
        bootstrapButton2 = (BootstrapButton)findViewById(R.id.btnCheck2);
        bootstrapButton2.setBootstrapBrand(new CustomBootstrapStyle(R.color.lime));
        bootstrapButton1.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean checked) {
                if(checked)
                    bootstrapButton2.setSelected(false);
            }
        });

        bootstrapButton2.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean checked) {
                if(checked)
                    bootstrapButton1.setSelected(false);
            }
        });
        // The stored selection is applied after the listeners are in place.
        updateBottonGroupUi(check);
    }


    void initBtn()
    {
        TextView btnAdd = (TextView)findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored, so the listener is not called twice for one
                // gesture.
                if (!XLUtil.isFastDoubleClick()) {
                    // The bean's name is refreshed from the buttons first, so the listener
                    // receives the on-screen choice.
                    saveSubDataUi();
                    if(frameTextListener != null)
                        frameTextListener.onAdd(frameInfoSubContentBean,type);

                }
            }
        });
        // Kept as a field because updateSaveButtonUi and the save handler both toggle its enabled
        // state.
        btnSave = (TextView)findViewById(R.id.btnSave);
        updateSaveButtonUi();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!XLUtil.isFastDoubleClick()) {
                    saveSubDataUi();
                    if(frameTextListener != null)
                        frameTextListener.onSave(frameInfoSubContentBean,type);
                    // Save stays disabled until processArguments delivers another bean.
                    canSaved = false;
                    btnSave.setEnabled(canSaved);
                }
            }
        });
    }

    /**
     * Before the fragment is attached there is no activity, so the bundle is stored as arguments
     * for onCreateViewLazy to read. Once attached, it is processed on the UI thread because
     * processArguments updates views.
     */
    public void setUIArguments(final Bundle bundle) {
        Activity activity = getActivity();
        if(activity == null)
            setArguments(bundle);
        else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processArguments(bundle);
                }
            });
        }
    }

    void parseSubData()
    {
        // The name must be an integer string; for example, "1" gives check 1, and a non-numeric
        // name throws NumberFormatException.
        check = Integer.valueOf(frameInfoSubContentBean.getName());
    }


    void saveSubDataUi()
    {
        // If both buttons are selected the second wins and check is 1. If neither is selected,
        // check keeps its previous value, and that value is written back as, for example, "0".
        if(bootstrapButton1 != null && bootstrapButton1.isSelected())
            check = 0;
        if(bootstrapButton2 != null && bootstrapButton2.isSelected())
            check = 1;

        frameInfoSubContentBean.setName(check+"");
    }

    /**
     * The parameter shadows the field. The method does nothing until both buttons have been
     * created.
     */
    void updateBottonGroupUi(int check)
    {
        if(bootstrapButton1 != null && bootstrapButton2 != null)
        {
            if(check == 1)
            {
                bootstrapButton1.setSelected(false);
                bootstrapButton2.setSelected(true);
            }
            else {
                bootstrapButton1.setSelected(true);
                bootstrapButton2.setSelected(false);
            }
        }
    }

    void updateSaveButtonUi()
    {
        if(btnSave == null)
            return;
        if(canSaved)
            btnSave.setEnabled(true);
        else
            btnSave.setEnabled(false);
    }
    void reloadViewData()
    {
        updateBottonGroupUi(check);
        updateSaveButtonUi();
    }

    /**
     * A bundle without a bean still overwrites `type`, possibly with null, while leaving the
     * current bean and canSaved as they were.
     */
    void processArguments(Bundle bundle)
    {
        if(bundle != null)
        {
            type = bundle.getString(MediaTypeTag);
            FrameInfoSubContentBean tmp = bundle.getParcelable(MediaSubContentTag);
            if(tmp != null)
            {
                frameInfoSubContentBean = tmp;
                canSaved = true;
                parseSubData();
                reloadViewData();
            }
        }
    }

    void processSavedInstanceState(Bundle savedInstanceState)
    {
        // These keys ("mediaType", "canSaved", "mediaSubContent") are separate from the argument
        // keys and must match onSaveInstanceState.
        type = savedInstanceState.getString("mediaType");
        canSaved = savedInstanceState.getBoolean("canSaved");
        frameInfoSubContentBean = savedInstanceState.getParcelable("mediaSubContent");
    }

    /**
     * These keys are the ones processSavedInstanceState reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaType", type);
        outState.putBoolean("canSaved", canSaved);
        outState.putParcelable("mediaSubContent", frameInfoSubContentBean);
    }
}
