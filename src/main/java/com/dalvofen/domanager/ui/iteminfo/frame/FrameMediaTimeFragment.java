/*
 * Edits a clock item for a frame: the user chooses which of the current date, time and weekday to
 * show and picks font and background colors, while a TextSurfaceView previews the joined text. The
 * item is a FrameInfoSubContentBean that comes from the arguments, from saved state, from
 * setUIArguments, or from a default built in initData. parseSubData copies the bean's flags and
 * colors into fields, the views and their listeners edit those fields, and saveSubData writes them
 * back before the bean is handed to the FrameTextListener. Views are found in initViews, so
 * reloadViewData and changeSurface can only run after it.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppLazyFragment;
import com.dalvofen.domanager.ui.other.TextSurfaceView;
import com.dalvofen.domanager.ui.other.XLToast;

import es.dmoral.coloromatic.ColorOMaticDialog;
import es.dmoral.coloromatic.IndicatorMode;
import es.dmoral.coloromatic.OnColorSelectedListener;
import es.dmoral.coloromatic.colormode.ColorMode;

public class FrameMediaTimeFragment extends AbstractAppLazyFragment {
    /**
     * The item being edited. processArguments or saved state can replace it as a whole, and
     * saveSubData rewrites its fields just before each add or save.
     */
    FrameInfoSubContentBean frameInfoSubContentBean;


    /**
     * Working colors as Android ARGB ints. The bean holds them as decimal strings, with alpha
     * stored apart, converted through ThemeUtility.colorToDec and decToColor.
     */
    int fontColor = Color.RED;
    int backgroundColor = Color.BLACK;
    /**
     * MediaSubContentTag is the key for the bean in both arguments and saved state. MediaTypeTag
     * is used only for arguments; saved state stores the type under "mediaType".
     */
    public static final String MediaSubContentTag = "mediaSubContentTag";
    public static final String MediaTypeTag = "mediaTypeTag";
    View btnFontColor;
    View btnBackgroundColor;

    View imgFontColor;
    View imgBackgroundColor;

    TextSurfaceView textSurfaceView;

    TextView btnSave;

    /**
     * Receives the bean and type on add or save. It may be null, and then the buttons only update
     * the bean.
     */
    FrameTextListener frameTextListener;
    String type;
    /**
     * Set when a bean arrives through processArguments, which enables the save button. A
     * successful save clears it, and it is kept across recreation.
     */
    boolean canSaved = false;

    /**
     * Preview text that reCalcStrValue rebuilds. Its length becomes the bean's file size in
     * saveSubData.
     */
    StringBuffer strValue = new StringBuffer();

    // Flags for date, time and weekday; stored in the bean's name
    char charChecked[] = new char[]{'1', '1', '1'};

    /**
     * Texts for the three toggles. initSelectGroup reads them once from the clock, so they show
     * the moment the views were built.
     */
    String strDay;
    String strTime;
    String strWeek;

    public void setFrameTextListener(FrameTextListener frameTextListener) {
        this.frameTextListener = frameTextListener;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frame_media_time_layout);

        // A fresh start reads the bean from the arguments. After recreation type, canSaved and the
        // bean are restored, and initData builds a default bean only if none was kept.
        if (savedInstanceState == null) {
            processArguments(getArguments());
        } else {
            processSavedInstanceState(savedInstanceState);
        }

        // initData must follow the argument or state handling so that it sees any bean already
        // delivered. initViews must come before reloadViewData, which writes into the views it
        // finds.
        initData();
        initViews();
        reloadViewData();
    }

    /**
     * Without a bean, this builds a default clock bean with all three flags on and the field
     * colors. Otherwise it decodes the existing bean's flags and colors into the fields.
     */
    void initData() {
        if (frameInfoSubContentBean == null) {
            frameInfoSubContentBean = new FrameInfoSubContentBean();
            frameInfoSubContentBean.setType(FrameMediaType.MTypeClock);
            frameInfoSubContentBean.setActive("0");
            frameInfoSubContentBean.setSource("");
            frameInfoSubContentBean.setSourecLen(0);
            frameInfoSubContentBean.setFile_size("3");
            frameInfoSubContentBean.setThumb(SettingInstance.getInstance().getClockThumb());
            frameInfoSubContentBean.setName("111");

            frameInfoSubContentBean.getTextDetail().setLayer("1000");
            frameInfoSubContentBean.getTextDetail().setSpeed("");
            frameInfoSubContentBean.setPlaystyle("1");
            frameInfoSubContentBean.getTextDetail().setAglin("1");
            frameInfoSubContentBean.getTextDetail().setFontsize("100");
            // Colors are stored as decimal strings, and the background's alpha is kept in its own
            // field.
            frameInfoSubContentBean.getTextDetail().setFontColor(""+ ThemeUtility.colorToDec(fontColor));
            frameInfoSubContentBean.getTextDetail().setBackgroundColor("" + ThemeUtility.colorToDec(backgroundColor));
            frameInfoSubContentBean.getTextDetail().setAlpha("" + Color.alpha(backgroundColor));

        } else {
            parseSubData();
        }


    }

    void initViews() {
        initColor();
        initTextSurface();
        initSelectGroup();
        initBtn();

    }


    /**
     * Wires each color swatch to a ColorOMatic dialog. The font color is picked in RGB mode and
     * the background in ARGB mode, so only the background carries a chosen alpha. Each pick
     * updates the field, the swatch and the preview.
     */
    void initColor() {
        btnFontColor = findViewById(R.id.layoutColor1);
        imgFontColor = findViewById(R.id.imgColor1);

        btnBackgroundColor = findViewById(R.id.layoutColor2);
        imgBackgroundColor = findViewById(R.id.imgColor2);
        btnFontColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorOMaticDialog.Builder()
                        .initialColor(fontColor)
                        .colorMode(ColorMode.RGB)
                        .indicatorMode(IndicatorMode.DECIMAL).onColorSelected(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(@ColorInt int color) {
                        fontColor = color;
                        imgFontColor.setBackgroundColor(color);
                        textSurfaceView.setFontColor(color);
                        // The preview is redrawn here only while it is not in moving mode.
                        if (!textSurfaceView.isMove()) textSurfaceView.tryDraw();
                    }
                }).showColorIndicator(true).create().show(getActivity().getSupportFragmentManager(), "ColorOMaticDialog");
            }
        });

        btnBackgroundColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ColorOMaticDialog.Builder()
                        .initialColor(backgroundColor)
                        .colorMode(ColorMode.ARGB)
                        .indicatorMode(IndicatorMode.DECIMAL).onColorSelected(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(@ColorInt int color) {
                        backgroundColor = color;
                        imgBackgroundColor.setBackgroundColor(color);
                        textSurfaceView.setBgColor(color);
                    }
                })
                        .showColorIndicator(true).create().show(getActivity().getSupportFragmentManager(), "ColorOMaticDialog");
            }
        });
    }

    /**
     * Sets the preview to static text. Its content is supplied later by changeSurface.
     */
    void initTextSurface() {
        textSurfaceView = (TextSurfaceView) findViewById(R.id.textSurfaceView);
        textSurfaceView.setMove(false);
        textSurfaceView.setStaticOri(0);

    }

    /**
     * Shows the current strValue in the preview and redraws it. Callers run reCalcStrValue first
     * whenever a flag has changed.
     */
    void changeSurface() {
        textSurfaceView.setContent(strValue.toString());
        textSurfaceView.tryDraw();
    }

    BootstrapButton bootstrapButton1, bootstrapButton2, bootstrapButton3;

    /**
     * Reads the current day, time and weekday once and shows them on three toggle buttons. Each
     * toggle writes '1' or '0' into its slot of charChecked, then rebuilds and redraws the
     * preview. For example, with date and weekday on, charChecked is {'1','0','1'} and strValue is
     * " <day> <weekday>".
     */
    void initSelectGroup() {
        long timeStamp = XLUtil.getCurrentUnixMillTime();
        strDay = TimeUtility.getDateTime(timeStamp);
        strTime = TimeUtility.getDayTimeNor(timeStamp);
        strWeek = TimeUtility.getWeekday(getActivity());

        bootstrapButton1 = (BootstrapButton) findViewById(R.id.btnCheck1);
        bootstrapButton1.setBootstrapBrand(new CustomBootstrapStyle(R.color.lime));

        bootstrapButton2 = (BootstrapButton) findViewById(R.id.btnCheck2);
        bootstrapButton2.setBootstrapBrand(new CustomBootstrapStyle(R.color.lime));
        bootstrapButton3 = (BootstrapButton) findViewById(R.id.btnCheck3);
        bootstrapButton3.setBootstrapBrand(new CustomBootstrapStyle(R.color.lime));

        bootstrapButton1.setText(strDay);
        bootstrapButton2.setText(strTime);
        bootstrapButton3.setText(strWeek);


        bootstrapButton1.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean b) {
                if (b) {
                    charChecked[0] = '1';
                } else
                    charChecked[0] = '0';

                reCalcStrValue();
                changeSurface();
            }
        });

        bootstrapButton2.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean b) {
                if (b) {
                    charChecked[1] = '1';
                } else
                    charChecked[1] = '0';

                reCalcStrValue();
                changeSurface();
            }
        });

        bootstrapButton3.setOnCheckedChangedListener(new BootstrapButton.OnCheckedChangedListener() {
            @Override
            public void OnCheckedChanged(BootstrapButton bootstrapButton, boolean b) {
                if (b) {
                    charChecked[2] = '1';
                } else
                    charChecked[2] = '0';

                reCalcStrValue();
                changeSurface();
            }
        });

    }

    /**
     * Both buttons first copy the fields into the bean with saveSubData. A name of "000" means no
     * part is checked, so a warning toast is shown and the listener is not called. Add leaves the
     * save state unchanged. Save disables its own button until processArguments delivers another
     * bean.
     */
    void initBtn() {
        TextView btnAdd = (TextView) findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are dropped here, so the listener gets one call per
                // deliberate tap.
                if (XLUtil.isFastDoubleClick()) return;
                saveSubData();
                if (frameInfoSubContentBean.getName().equals("000")) {
                    XLToast.showToast(getActivity(), ThemeUtility.getString(R.string.noemptywarn));
                } else {

                    if (frameTextListener != null) {
                        frameTextListener.onAdd(frameInfoSubContentBean, type);
                    }

                }
            }
        });

        btnSave = (TextView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (XLUtil.isFastDoubleClick()) return;
                saveSubData();
                if (frameInfoSubContentBean.getName().equals("000")) {
                    XLToast.showToast(getActivity(), ThemeUtility.getString(R.string.noemptywarn));
                } else {
                    if (frameTextListener != null) {
                        frameTextListener.onSave(frameInfoSubContentBean, type);
                    }
                    canSaved = false;
                    btnSave.setEnabled(canSaved);
                }
            }
        });


    }

    /**
     * Before the fragment is attached, the bundle is stored as arguments and read later in
     * onCreateViewLazy. Once attached, it is parsed on the UI thread, and processArguments
     * refreshes the views only if they already exist.
     */
    public void setUIArguments(final Bundle bundle) {
        Activity activity = getActivity();
        if (activity == null) {
            setArguments(bundle);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processArguments(bundle);
                }
            });
        }
    }


    /**
     * The name holds one character per flag, and toCharArray replaces the array, so the name needs
     * at least three characters for the index reads in reCalcStrValue and reloadViewData.
     * Integer.valueOf throws NumberFormatException on a color or alpha that is not numeric. The
     * font color gets alpha 255, while the background uses the stored alpha.
     */
    void parseSubData() {
        charChecked = frameInfoSubContentBean.getName().toCharArray();

        fontColor = ThemeUtility.decToColor(Integer.valueOf(frameInfoSubContentBean.getTextDetail().getFontColor()), 255);
        backgroundColor = ThemeUtility.decToColor(
                Integer.valueOf(frameInfoSubContentBean.getTextDetail().getBackgroundColor()), Integer.valueOf(frameInfoSubContentBean.getTextDetail().getAlpha()));

        reCalcStrValue();
    }

    /**
     * Rebuilds the text from scratch in the order day, time, weekday, with a space before each
     * part. The result therefore starts with a space whenever any part is on, and it is empty when
     * none is.
     */
    void reCalcStrValue() {
        strValue.delete(0, strValue.length());
        if (charChecked[0] == '1') {
            strValue.append(" ").append(strDay);
        }

        if (charChecked[1] == '1') {
            strValue.append(" ").append(strTime);
        }

        if (charChecked[2] == '1') {
            strValue.append(" ").append(strWeek);
        }


    }

    /**
     * Copies the working state into the bean. The name becomes the flags as a string: for example,
     * {'1','1','0'} gives "110".
     */
    void saveSubData() {
        frameInfoSubContentBean.setFile_size("" + strValue.length());
        frameInfoSubContentBean.setName(String.valueOf(charChecked));
        frameInfoSubContentBean.getTextDetail().setFontColor("" + ThemeUtility.colorToDec(fontColor));
        frameInfoSubContentBean.getTextDetail().setBackgroundColor("" + ThemeUtility.colorToDec(backgroundColor));
        //设置Alpha
        frameInfoSubContentBean.getTextDetail().setAlpha("" + Color.alpha(backgroundColor));


    }

    /**
     * Pushes every field into its view: the swatches, the preview colors, the save button's state
     * from canSaved, and the toggle selection from charChecked. It then refreshes the preview
     * text.
     */
    void reloadViewData() {
        imgFontColor.setBackgroundColor(fontColor);
        imgBackgroundColor.setBackgroundColor(backgroundColor);

        textSurfaceView.setBgColor(backgroundColor);
        textSurfaceView.setFontColor(fontColor);


        if (canSaved) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }

        if (charChecked[0] == '1') {
            bootstrapButton1.setSelected(true);
        } else bootstrapButton1.setSelected(false);

        if (charChecked[1] == '1') {
            bootstrapButton2.setSelected(true);
        } else bootstrapButton2.setSelected(false);

        if (charChecked[2] == '1') {
            bootstrapButton3.setSelected(true);
        } else bootstrapButton3.setSelected(false);


        changeSurface();

    }


    /**
     * Clamps value into the range minValue to maxValue. For example, 120 with a range of 0 to 100
     * gives 100, and -5 gives 0.
     */
    int checkValue(int value, int minValue, int maxValue) {
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        return value;
    }

    /**
     * A null bundle or a missing bean leaves the current state as it is, although the type is
     * still overwritten when the bundle is present. A delivered bean replaces the current one and
     * enables saving.
     */
    void processArguments(Bundle arguments) {
        if (arguments != null) {

            type = arguments.getString(MediaTypeTag);
            FrameInfoSubContentBean bean = arguments.getParcelable(MediaSubContentTag);
            if (bean != null) {
                frameInfoSubContentBean = bean;
                canSaved = true;

                parseSubData();
                // Views exist only after initViews()
                if (btnSave != null) {
                    reloadViewData();
                }
            }
        }
    }

    /**
     * Shows the preview on start and hides it on stop. The null check covers a start before the
     * views are built.
     */
    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if (textSurfaceView != null)
            textSurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onFragmentStopLazy() {
        super.onFragmentStopLazy();
        if (textSurfaceView != null)
            textSurfaceView.setVisibility(View.INVISIBLE);
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
        // Type, canSaved and the bean survive recreation; the colors are read back from the bean.
        type = savedInstanceState.getString("mediaType");
        canSaved = savedInstanceState.getBoolean("canSaved");
        frameInfoSubContentBean = savedInstanceState.getParcelable(MediaSubContentTag);

    }


    /**
     * The type is written under "mediaType", not MediaTypeTag, and processSavedInstanceState reads
     * it back under that same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mediaType", type);
        outState.putBoolean("canSaved", canSaved);
        outState.putParcelable(MediaSubContentTag, frameInfoSubContentBean);

    }
}
