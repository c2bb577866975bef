/*
 * Edits one text caption of a frame. It starts from a FrameInfoSubContentBean passed in the
 * arguments, or builds a default one, and unpacks it into plain fields: the text, two colors and
 * three drop-down indexes. Color dialogs, drop-downs and an edit dialog change those fields while
 * a TextSurfaceView shows a live preview. On add or save, saveSubData packs the fields back into
 * the same bean and hands it to the FrameTextListener along with the media type. Data moves from
 * the bean through parseSubData into the fields, then through reloadViewData into the views, and
 * back through saveSubData.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapDropDown;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppLazyFragment;
import com.dalvofen.domanager.ui.other.TextSurfaceView;
import com.dalvofen.domanager.ui.other.XLToast;

import es.dmoral.coloromatic.ColorOMaticDialog;
import es.dmoral.coloromatic.IndicatorMode;
import es.dmoral.coloromatic.OnColorSelectedListener;
import es.dmoral.coloromatic.colormode.ColorMode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * spinnerIndex 0 means a static caption and any other value means a scrolling one. Its speed
 * string is spinnerIndex * 4 - 3, so 1, 2 and 3 become "1", "5" and "9". canSaved is true only
 * while an item passed in through the arguments has not been saved since; it drives whether
 * btnSave is enabled.
 */
public class FrameMediaTextFragment extends AbstractAppLazyFragment {
    /**
     * 媒体类型
     */
    public static final String MediaTypeTag = "mediaTypeTag";
    /**
     * 媒体具体信息
     */
    public static final String MediaSubContentTag = "mediaSubContentTag";
    /**
     * 回调接口
     */
    FrameTextListener frameTextListener;
    /**
     * 控件：字体颜色按钮
     */
    View btnFontColor;
    /**
     * 控件：字体颜色预览
     */
    View imgFontColor;
    /**
     * 控件：背景颜色按钮
     */
    View btnBackgroundColor;
    /**
     * 控件：背景颜色预览
     */
    View imgBackgroundColor;
    /**
     * 控件：字体预览View
     */
    TextSurfaceView textSurfaceView;
    /**
     * 控件：保存按钮
     */
    TextView btnSave;
    /**
     * 控件：滚动类型Spinner
     */
    BootstrapDropDown spinner;
    /**
     * 控件：静止状态对齐方式
     */
    BootstrapDropDown spinnerStatic;
    /**
     * 控件：滚动状态方向
     */
    BootstrapDropDown spinnerDynamic;
    /**
     * 媒体类型
     */
    String type;
    /**
     * 媒体具体信息
     */
    FrameInfoSubContentBean frameInfoSubContentBean;
    /**
     * 当前预览字体颜色
     */
    int fontColor = Color.RED;
    /**
     * 当前字体背景颜色
     */
    int backgroundColor = Color.BLACK;
    /**
     * 当前滚动Spinner的选项索引
     */
    int spinnerIndex = 0;
    /**
     * 当前静止状态对齐方式
     */
    int spinnerStaticIndex = 0;
    /**
     * 当前滚动状态滚动方向
     */
    int spinnerDynamicIndex = 0;
    /**
     * 当前字幕内容
     */
    String strValue = "";
    /**
     * 是否可保存
     */
    boolean canSaved = false;

    /**
     * The listener may stay null; the add and save handlers skip the callback in that case.
     */
    public void setFrameTextListener(FrameTextListener frameTextListener) {
        this.frameTextListener = frameTextListener;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);

        // The arguments are read before initData so that a passed-in bean is parsed rather than
        // replaced by the default one. initViews must run before reloadViewData, because
        // reloadViewData writes into the views it looks up.
        setContentView(R.layout.frame_media_text_layout);

        // 处理intent参数
        if (savedInstanceState == null) {
            // 构造新创建的fragment
            processArguments(getArguments());
        } else {
            // Only the type and canSaved are read back here, so frameInfoSubContentBean is still
            // null when initData runs and the default text bean is built.
            processSavedInstanceState(savedInstanceState);
        }

        initData();
        initViews();
        reloadViewData();
    }

    /**
     * 初始化数据
     */
    void initData() {
        // The prompt text is the starting content; when a bean already exists, parseSubData in the
        // else branch replaces it with the bean's decoded name.
        strValue = getString(R.string.templateClickInputText);

        // 添加Text
        if (frameInfoSubContentBean == null) {
            frameInfoSubContentBean = new FrameInfoSubContentBean();
            frameInfoSubContentBean.setType("text");
            frameInfoSubContentBean.setActive("0");
            frameInfoSubContentBean.setSource("");
            frameInfoSubContentBean.setSourecLen(0);
            // File size is the byte count of the text under the platform default charset, and the
            // name is stored URL-encoded; parseSubData decodes it as UTF-8.
            frameInfoSubContentBean.setFile_size(strValue.getBytes().length + "");
            frameInfoSubContentBean.setThumb(SettingInstance.getInstance().getTextThumb());
            frameInfoSubContentBean.setName(URLEncoder.encode(strValue));
            frameInfoSubContentBean.getTextDetail().setLayer("1000");
            // An empty speed marks a static caption; parseSubData reads it back as spinnerIndex 0.
            frameInfoSubContentBean.getTextDetail().setSpeed("");
            frameInfoSubContentBean.setPlaystyle("1");
            frameInfoSubContentBean.getTextDetail().setAglin("0");
            frameInfoSubContentBean.getTextDetail().setFontsize("100");
            // Colors are stored as decimal strings through ThemeUtility.colorToDec, with the
            // background alpha kept in its own field so that parseSubData can pass it to
            // decToColor.
            frameInfoSubContentBean.getTextDetail().setFontColor(ThemeUtility.colorToDec(fontColor) + "");
            frameInfoSubContentBean.getTextDetail().setBackgroundColor(ThemeUtility.colorToDec(backgroundColor) + "");
            frameInfoSubContentBean.getTextDetail().setAlpha(Color.alpha(backgroundColor) + "");
        } else {
            // Runs again even when processArguments already parsed the bean, which is what
            // restores strValue after the prompt was assigned above.
            parseSubData();
        }
    }

    /**
     * 初始化控件
     */
    void initViews() {
        initColor();
        initTextSurface();
        initSpinner();
        initBtn();
    }

    /**
     * 初始化字体背景颜色选择控件
     */
    void initColor() {
        btnFontColor = findViewById(R.id.layoutColor1);
        imgFontColor = findViewById(R.id.imgColor1);
        btnBackgroundColor = findViewById(R.id.layoutColor2);
        imgBackgroundColor = findViewById(R.id.imgColor2);

        // The font color dialog uses RGB mode, which has no alpha; parseSubData likewise rebuilds
        // the font color with alpha 255. The background dialog uses ARGB, and its alpha is saved
        // separately.
        btnFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorOMaticDialog.Builder()
                        .initialColor(fontColor)
                        .colorMode(ColorMode.RGB)
                        .indicatorMode(IndicatorMode.DECIMAL)
                        .onColorSelected(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(@ColorInt int color) {
                                fontColor = color;
                                imgFontColor.setBackgroundColor(color);
                                textSurfaceView.setFontColor(color);
                                // Only a static preview is redrawn here; changeSurface also calls
                                // tryDraw only in its static branch.
                                if (!textSurfaceView.isMove()) {
                                    textSurfaceView.tryDraw();
                                }
                            }
                        })
                        .showColorIndicator(true)
                        .create()
                        .show(getActivity().getSupportFragmentManager(), "ColorOMaticDialog");
            }
        });

        btnBackgroundColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ColorOMaticDialog.Builder()
                        .initialColor(backgroundColor)
                        .colorMode(ColorMode.ARGB)
                        .indicatorMode(IndicatorMode.DECIMAL)
                        .onColorSelected(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(@ColorInt int color) {
                                backgroundColor = color;
                                imgBackgroundColor.setBackgroundColor(color);
                                textSurfaceView.setBgColor(color);
                                if (!textSurfaceView.isMove()) {
                                    textSurfaceView.tryDraw();
                                }
                            }
                        })
                        .showColorIndicator(true)
                        .create()
                        .show(getActivity().getSupportFragmentManager(), "ColorOMaticDialog");
            }
        });
    }

    /**
     * 初始化字体预览View
     */
    void initTextSurface() {
        textSurfaceView = (TextSurfaceView) findViewById(R.id.textSurfaceView);
        textSurfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap that XLUtil reports as a fast double click is ignored and opens no dialog.
                if (!XLUtil.isFastDoubleClick()) {
                    openEditDialog();
                }
            }
        });
    }

    /**
     * 改变预览界面
     */
    void changeSurface() {
        // Static drop-down entries map to orientations with the first two swapped: index 0 gives
        // setStaticOri(1), index 1 gives 0, and index 2 gives 2. An index outside 0 to 2 leaves
        // the previous orientation in place.
        if (spinnerIndex == 0) {
            textSurfaceView.setMove(false);
            switch (spinnerStaticIndex) {
                case 0:
                    textSurfaceView.setStaticOri(1);
                    break;
                case 1:
                    textSurfaceView.setStaticOri(0);
                    break;
                case 2:
                    textSurfaceView.setStaticOri(2);
                    break;
            }
            textSurfaceView.tryDraw();
        } else {
            // Scroll direction indexes pass through unchanged. The speed chosen in the drop-down
            // never reaches the preview; it reaches only the bean, through saveSubData.
            textSurfaceView.setMove(true);
            switch (spinnerDynamicIndex) {
                case 0:
                    textSurfaceView.setOrientation(0);
                    break;
                case 1:
                    textSurfaceView.setOrientation(1);
                    break;
            }
        }
    }

    /**
     * 初始化Spinner
     */
    void initSpinner() {
        spinner = (BootstrapDropDown) findViewById(R.id.spinnerFont);
        spinnerStatic = (BootstrapDropDown) findViewById(R.id.spinnerStatic);
        spinnerDynamic = (BootstrapDropDown) findViewById(R.id.spinnerDynamic);

        spinner.setOnDropDownItemClickListener(new BootstrapDropDown.OnDropDownItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int id) {
                spinner.setText(((TextView) view).getText());
                boolean checkTypeChange = false;
                boolean checkValueChange = false;
                // A type change means crossing between static (0) and any scrolling index. For
                // example, going from 0 to 2 sets both flags, while going from 1 to 2 sets only
                // checkValueChange, so the secondary drop-downs keep their visibility.
                if (spinnerIndex == 0 && id != 0) {
                    checkTypeChange = true;
                }
                if (spinnerIndex != 0 && id == 0) {
                    checkTypeChange = true;
                }
                if (spinnerIndex != id) {
                    checkValueChange = true;
                }
                // The index is stored before changeSurface and changeSpinner run, because both of
                // them read spinnerIndex.
                spinnerIndex = id;

                if (checkValueChange) {
                    changeSurface();
                }

                if (checkTypeChange) {
                    changeSpinner();
                }
            }
        });
        spinnerStatic.setOnDropDownItemClickListener(new BootstrapDropDown.OnDropDownItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int id) {
                boolean checkValueChange = false;
                // Picking the entry that is already selected skips the preview update and only
                // resets the label.
                if (spinnerStaticIndex != id) {
                    checkValueChange = true;
                }
                spinnerStaticIndex = id;

                if (checkValueChange) {
                    changeSurface();
                }
                spinnerStatic.setText(((TextView) view).getText());
            }
        });
        spinnerDynamic.setOnDropDownItemClickListener(new BootstrapDropDown.OnDropDownItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int id) {
                boolean checkValueChange = false;
                // Same pattern as the static drop-down, applied to the scroll direction index.
                if (spinnerDynamicIndex != id) {
                    checkValueChange = true;
                }
                spinnerDynamicIndex = id;

                if (checkValueChange) {
                    changeSurface();
                }
                spinnerDynamic.setText(((TextView) view).getText());
            }
        });
    }

    /**
     * 初始化保存、添加按钮
     */
    void initBtn() {
        TextView btnAdd = (TextView) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XLUtil.isFastDoubleClick()) {
                    // Both buttons first copy the current fields into the bean. The listener gets
                    // this fragment's own bean instance, which later clicks will mutate again.
                    saveSubData();
                    if (frameTextListener != null) {
                        // Add leaves canSaved and the save button as they are.
                        frameTextListener.onAdd(frameInfoSubContentBean, type);
                    }
                }
            }
        });

        btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!XLUtil.isFastDoubleClick()) {
                    saveSubData();
                    if (frameTextListener != null) {
                        frameTextListener.onSave(frameInfoSubContentBean, type);
                    }

                    // Disabled after each save and enabled again only when processArguments
                    // supplies a new bean and reloadViewData runs.
                    canSaved = false;
                    btnSave.setEnabled(false);
                }
            }
        });
    }

    public void setUIArguments(final Bundle args) {
        // 防止出现线程异常
        Activity activity = getActivity();
        // With no activity, the fragment is not attached yet, so the bundle is stored as arguments
        // and read by onCreateViewLazy. Otherwise it is processed on the UI thread, because
        // processArguments may touch views.
        if (activity == null) {
            setArguments(args);
        } else {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 处理参数
                    processArguments(args);
                }
            });
        }
    }

    /**
     * 处理媒体具体信息
     */
    void parseSubData() {
        try {
            // UTF-8 is always available on the platform, so the catch does not fire in practice;
            // if it did, strValue would keep its previous value.
            strValue = URLDecoder.decode(frameInfoSubContentBean.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            XLUtil.printStackTrace(e);
        }
        // Integer.valueOf throws NumberFormatException for an empty or non-numeric color, alpha or
        // align field, and nothing here catches it.
        fontColor = ThemeUtility.decToColor(Integer.valueOf(frameInfoSubContentBean.getTextDetail().getFontColor()), 255);
        backgroundColor = ThemeUtility.decToColor(Integer.valueOf(frameInfoSubContentBean.getTextDetail().getBackgroundColor()), Integer.valueOf(frameInfoSubContentBean.getTextDetail().getAlpha()));
        String speed = frameInfoSubContentBean.getTextDetail().getSpeed();
        int playStyle = Integer.valueOf(frameInfoSubContentBean.getTextDetail().getAglin());
        if (TextUtils.isEmpty(speed)) {
            spinnerIndex = 0;
            spinnerStaticIndex = playStyle;
        } else {
            // This is the inverse of saveSubData's mapping: speed "5" gives (5 + 3) / 4 = 2. A
            // speed of "0" gives index 0, static mode, but its align value goes into
            // spinnerDynamicIndex and the static index keeps its old value.
            spinnerIndex = (Integer.valueOf(speed) + 3) / 4;
            // The align value can be out of range here; reloadViewData clamps both secondary
            // indexes before they are used.
            spinnerDynamicIndex = playStyle;
        }

    }

    /**
     * 保存当前数据信息
     */
    void saveSubData() {
        frameInfoSubContentBean.setFile_size(strValue.getBytes().length + "");
        frameInfoSubContentBean.setName(URLEncoder.encode(strValue));
        // In static mode the speed is cleared and the align field holds the static index. In
        // scroll mode, index 2 becomes speed "5" and the align field holds the direction.
        if (spinnerIndex == 0) {
            frameInfoSubContentBean.getTextDetail().setSpeed("");
            frameInfoSubContentBean.getTextDetail().setAglin(spinnerStaticIndex + "");
        } else {
            frameInfoSubContentBean.getTextDetail().setSpeed((spinnerIndex * 4 - 3) + "");
            frameInfoSubContentBean.getTextDetail().setAglin(spinnerDynamicIndex + "");
        }
        frameInfoSubContentBean.getTextDetail().setFontColor(ThemeUtility.colorToDec(fontColor) + "");
        frameInfoSubContentBean.getTextDetail().setBackgroundColor(ThemeUtility.colorToDec(backgroundColor) + "");
        // Only the background alpha is saved; the font color's alpha is dropped and read back as
        // 255.
        frameInfoSubContentBean.getTextDetail().setAlpha(Color.alpha(backgroundColor) + "");
    }

    /**
     * 重新设置界面显示数据
     */
    void reloadViewData() {
        // 设置当前数据
        imgFontColor.setBackgroundColor(fontColor);
        imgBackgroundColor.setBackgroundColor(backgroundColor);
        textSurfaceView.setBgColor(backgroundColor);
        textSurfaceView.setFontColor(fontColor);
        textSurfaceView.setContent(strValue);
        // Unlike the two secondary indexes, spinnerIndex is used here without clamping.
        spinner.setText(spinner.getDropdownData()[spinnerIndex]);
        // The indexes are clamped to the ranges that changeSurface's switches handle (0 to 2
        // static, 0 to 1 scroll), and the clamped values are written back.
        spinnerStaticIndex = checkValue(spinnerStaticIndex, 0, 2);
        spinnerDynamicIndex = checkValue(spinnerDynamicIndex, 0, 1);
        spinnerStatic.setText(spinnerStatic.getDropdownData()[spinnerStaticIndex]);
        spinnerDynamic.setText(spinnerDynamic.getDropdownData()[spinnerDynamicIndex]);
        // 设置保存按钮状态
        if (canSaved) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }

        // Visibility is set before the preview mode, both driven by the indexes that were just
        // clamped.
        changeSpinner();
        changeSurface();
    }

    int checkValue(int value, int min, int max) {
        // Clamps value into the range from min to max: checkValue(5, 0, 2) returns 2, and
        // checkValue(-1, 0, 1) returns 0.
        int tmp = value;
        if (tmp < min) {
            tmp = min;
        }
        if (tmp > max) {
            tmp = max;
        }
        return tmp;
    }

    /**
     * 根据滚动类型切换静止/滚动选项的显示
     */
    void changeSpinner() {
        // INVISIBLE rather than GONE keeps each drop-down's layout space while the other one is
        // shown.
        if (spinnerIndex == 0) {
            spinnerStatic.setVisibility(View.VISIBLE);
            spinnerDynamic.setVisibility(View.INVISIBLE);
        } else {
            spinnerStatic.setVisibility(View.INVISIBLE);
            spinnerDynamic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开字体编辑对话框
     */
    void openEditDialog() {
        // The dialog is built with the current text, so cancelling leaves strValue as it was.
        final EditText editText = new EditText(getActivity());
        editText.setText(strValue);
        editText.setMinimumHeight(Utility.dip2px(100));
        editText.setPadding(Utility.dip2px(5), Utility.dip2px(1), Utility.dip2px(1), Utility.dip2px(3));
        editText.setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.edittext_radius_bg));

        TextView title = new TextView(getActivity());
        title.setText(ThemeUtility.getString(R.string.edit));
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        title.setHeight(Utility.dip2px(40));

        new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setCustomTitle(title)
                .setPositiveButton(ThemeUtility.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed. Whitespace-only input shows a warning and keeps the
                        // old text, and the dialog closes either way.
                        String s = editText.getText().toString().trim();
                        if (TextUtils.isEmpty(s)) {
                            XLToast.showToast(getActivity(), ThemeUtility.getString(R.string.noemptywarn));
                        } else {
                            // Only the field and the preview change here; the bean is updated on
                            // the next add or save.
                            strValue = s;
                            // This null check covers the preview view before initViews has
                            // assigned it.
                            if (textSurfaceView != null) {
                                textSurfaceView.setContent(strValue);
                                if (!textSurfaceView.isMove()) {
                                    textSurfaceView.tryDraw();
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(ThemeUtility.getString(R.string.cancel), null)
                .show();
    }

    /**
     * 从参数中读取数据
     */
    void processArguments(Bundle bundle) {
        if (bundle != null) {
            // The type is taken even when the bundle carries no bean, and may be set to null.
            type = bundle.getString(MediaTypeTag);
            FrameInfoSubContentBean tmp = bundle.getParcelable(MediaSubContentTag);
            if (tmp != null) {
                frameInfoSubContentBean = tmp;
                // Supplying an existing item is what makes saving possible.
                canSaved = true;
                // 解析数据
                parseSubData();
                // 控件已初始化时才刷新界面
                if (btnSave != null) {
                    reloadViewData();
                }
            }
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        // The preview is shown on lazy start and hidden on lazy stop; the null checks cover calls
        // made before the views exist.
        if (textSurfaceView != null) {
            textSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (textSurfaceView != null) {
            textSurfaceView.setVisibility(View.INVISIBLE);
        }
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
        // These keys differ from MediaTypeTag and MediaSubContentTag. Only the type and canSaved
        // are kept across recreation, not the bean or any edits.
        type = savedInstanceState.getString("mediaType");
        canSaved = savedInstanceState.getBoolean("canSaved");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaType", type);
        outState.putBoolean("canSaved", canSaved);
    }
}
