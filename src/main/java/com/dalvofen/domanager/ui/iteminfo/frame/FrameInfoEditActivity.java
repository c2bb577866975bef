/*
 * Shows one frame's layout for editing and lets the user swap its background or sub-frame images.
 * The FrameBean comes from the intent extras or the saved bundle; FrameInfoDao then fetches the
 * frame details into frameInfoBean, and refreshLayout draws them into layoutEdit, scaled from the
 * frame's own width and height to the measured layout size. Tapping the background or a sub image
 * opens FrameInfoMediaActivity for a result. The returned bean is written into frameInfoBean and
 * the tapped view, and a FrameCEvent is posted on EventBus. The lastClick fields carry the tapped
 * view from onClick to onActivityResult.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoBgBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubBean;
import com.dalvofen.domanager.bean.frameInfo.FrameRtnBean;
import com.dalvofen.domanager.dao.iteminfo.FrameInfoDao;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.event.FrameCEvent;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.other.BorderedView;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FrameInfoEditActivity extends AbstractAppActivity implements View.OnClickListener{
    /**
     * Extras key for the FrameBean, used both when reading the incoming intent and when handing
     * the bean to FrameInfoPublishActivity.
     */
    public static final String ItemInfoFrameBeanTAG = "iteminfoFrameBeantag";

    /**
     * Values stored under R.id.tagType on each drawn view; onClick acts only on ClickTypeBg and
     * ClickTypeImage, so a tap on the main box (ClickTypeMain) does nothing.
     */
    final int ClickTypeBg = 1;
    final int ClickTypeImage = 2;
    final int ClickTypeText = 3;
    final int ClickTypeMain = 4;
    /**
     * Request codes that tell onActivityResult whether a picker result is for the background or
     * for a sub-frame.
     */
    final int RequestCodeBg = 1001;
    final int RequestCodeSub = 1002;

    int subFrameColor = Color.parseColor("#00a0e9");

    /**
     * Kind of view tapped last; updateFrameBg and updateFrameSub only touch the stored view when
     * this matches. It is not saved, so after recreation it is 0.
     */
    int lastClickType;
    RelativeLayout layoutEdit;

    /**
     * Measured size of layoutEdit, set once by the global layout listener; both stay 0 until that
     * first layout pass has run.
     */
    int layoutWidth, layoutHeight;
    ImageView lastClickImageView;
    BorderedView<ImageView> lastBorderImageView;

    FrameBean frameBean;
    FrameInfoBean frameInfoBean;

    FrameInfoDao frameInfoDao = new FrameInfoDao();

    XLWaitingDialog xlWaitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar so the edit area can use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(null);
        // A fresh start reads only frameBean from the intent; after recreation both beans come
        // back from the bundle written in onSaveInstanceState.
        if(savedInstanceState == null){
            processIntent(getIntent());
        }else{
            processSavedInstanceState(savedInstanceState);
        }

        // "2" marks a vertical frame
        if(frameBean.getHorizontal().equals("2")){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The content view is set after the orientation is requested.
        this.setContentView(R.layout.activity_frameedit);

        // initViews registers the size listener before the detail request starts, so the sizes can
        // be known by the time a reply is drawn.
        initViews();
        initFrameInfoDetail();
    }

    /**
     * Leaves frameBean null when there are no extras or reading the parcel throws, because the
     * exception is swallowed.
     */
    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            try{
                frameBean = bundle.getParcelable(ItemInfoFrameBeanTAG);
            }catch (Exception ignored){
            }
        }
    }

    void initViews(){
        layoutEdit = ViewUtility.findViewById(this, R.id.layoutEdit);
        // The listener removes itself on its first call, so the sizes are captured only from the
        // first layout.
        layoutEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutEdit.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                layoutWidth = layoutEdit.getWidth();
                layoutHeight = layoutEdit.getHeight();
            }
        });

        BootstrapButton btnPublish = ViewUtility.findViewById(this, R.id.btnPublish);
        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-double-click guard keeps a quick double tap from starting two publish
                // screens.
                if (!XLUtil.isFastDoubleClick()) {
                    Intent intent = new Intent(FrameInfoEditActivity.this, FrameInfoPublishActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle extras = new Bundle();
                    extras.putParcelable(ItemInfoFrameBeanTAG, frameBean);
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            }
        });
        BootstrapButton btnBack = ViewUtility.findViewById(this, R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!XLUtil.isFastDoubleClick()){
                    finish();
                }
            }
        });
    }

    /**
     * With no frameBean nothing is requested, no waiting dialog is shown and the edit area stays
     * empty.
     */
    void initFrameInfoDetail(){
        if(frameBean != null){
            showWaitingDialog();
            getFrameInfoDetail();
        }
    }

    void getFrameInfoDetail() {
        // Every outcome goes through uiHandle, which moves to the UI thread before it touches
        // views or the dialog.
        frameInfoDao.request(frameBean, new FrameInfoDao.FrameInfoListener() {
            @Override
            public void onSuccess(FrameRtnBean frameRtnBean) {
                // A null reply counts as a failure with an empty message, so no toast is shown.
                // Only rtn 0 stores the data and redraws; any other code shows the server message.
                if (frameRtnBean == null) {
                    uiHandle(false, "");
                } else if (frameRtnBean.getRtn() == 0) {
                    frameInfoBean = frameRtnBean.getData();
                    uiHandle(true, "");
                } else {
                    uiHandle(false, frameRtnBean.getMsg());
                }
            }

            @Override
            public void onError(AppException e) {
                uiHandle(false, e.getMessage());
            }
       });
    }

    void uiHandle(final boolean isOk, final String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissWaitingDialog();

                // The waiting dialog is dismissed in every case. An empty error message fails
                // silently.
                if(!isOk){
                    if(!TextUtils.isEmpty(errMsg)){
                        XLToast.showToast(FrameInfoEditActivity.this, errMsg);
                    }
                }else{
                    refreshLayout();
                }
            }
        });
    }

    void refreshLayout(){
        // Clears the old views before redrawing. Children are added in the order background, main
        // box, sub images, so each later view draws above the background.
        layoutEdit.removeAllViewsInLayout();

        // The frame's configured size is the coordinate space that the main-box and sub-frame
        // positions are given in.
        int config_w = Integer.valueOf(frameInfoBean.getWidth());
        int config_h = Integer.valueOf(frameInfoBean.getHeight());

        processFrameBg(frameInfoBean.getBg());
        processFrameMain(frameInfoBean, config_w, config_h);
        List<FrameInfoSubBean> subList = frameInfoBean.getOther_frame_data();
        for(FrameInfoSubBean tmp : subList){
            processFrameSub(tmp, config_w, config_h);
        }
    }

    void processFrameBg(FrameInfoBgBean frameInfoBgBean){
        ImageView imageBg = new ImageView(this);
        imageBg.setScaleType(ImageView.ScaleType.FIT_XY);
        imageBg.setOnClickListener(this);

        // With no background id, the bean is filled with default values and a black view covering
        // the whole layout is used. Passing layoutWidth and layoutHeight as the original size
        // makes the scaling an identity, e.g. 960*960/960 = 960.
        if(TextUtils.isEmpty(frameInfoBgBean.getId())){
            frameInfoBgBean.setId("");
            frameInfoBgBean.setStart(0);
            frameInfoBgBean.setAlpha("100");
            frameInfoBgBean.setLength(10);
            frameInfoBgBean.setColor("0");

            imageBg.setBackgroundColor(Color.BLACK);
            imageBg.setTag(R.id.tagType, ClickTypeBg);
            imageBg.setTag(R.id.tagBean, frameInfoBgBean);

            calcAndAddView(imageBg, 0, 0, layoutWidth, layoutHeight, layoutWidth, layoutHeight);
        }else{
            imageBg.setTag(R.id.tagType, ClickTypeBg);
            imageBg.setTag(R.id.tagBean, frameInfoBgBean);

            if(!TextUtils.isEmpty(frameInfoBgBean.getColor())){
                // The colour string is parsed as a decimal number and turned into a colour with
                // full alpha 0xff.
                imageBg.setBackgroundColor(ThemeUtility.decToColor(Integer.valueOf(frameInfoBgBean.getColor()), 0xff));
            }

            // The image URL is path plus name, with a scale parameter asking for half the layout
            // size.
            String picUrl = frameInfoBgBean.getPath() + frameInfoBgBean.getName();
            picUrl = Utility.addScaleParam(picUrl, layoutWidth/2, layoutHeight/2);
            AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this, imageBg, picUrl);

            calcAndAddView(imageBg, 0, 0, layoutWidth, layoutHeight, layoutWidth, layoutHeight);
        }
    }

    void processFrameMain(FrameInfoBean frameInfoBean, int ori_w, int ori_h){
        // The main box is drawn only when a main sub id is present: a red bordered label showing
        // the ad size as "wxh". It carries no tagBean.
        if(!TextUtils.isEmpty(frameInfoBean.getMain_frame_sub_id())){
            BorderedView<TextView> imageMain = new BorderedView<TextView>(new TextView(this), ThemeUtility.getColor(R.color.white));
            imageMain.setOnClickListener(this);
            imageMain.setTag(R.id.tagType, ClickTypeMain);
            imageMain.getInnerView().setGravity(Gravity.CENTER);
            imageMain.getInnerView().setTextColor(Color.WHITE);
            String maintext = frameInfoBean.getMain_ad_frame_wd() + "x" +frameInfoBean.getMain_ad_frame_hd();
            imageMain.getInnerView().setText(maintext);
            imageMain.setBackgroundColor(ThemeUtility.getColor(R.color.red));

            calcAndAddView(imageMain, Integer.valueOf(frameInfoBean.getMain_ad_frame_x()),
                    Integer.valueOf(frameInfoBean.getMain_ad_frame_y()),
                    Integer.valueOf(frameInfoBean.getMain_ad_frame_wd()),
                    Integer.valueOf(frameInfoBean.getMain_ad_frame_hd()),
                    ori_w, ori_h);
        }
    }

    void processFrameSub(FrameInfoSubBean frameInfoSubBean, int ori_w, int ori_h){
        // Each sub view gets a white border and a placeholder background that shows until its
        // image loads. Its tagBean is what onClick passes to the picker.
        BorderedView<ImageView> imageSub = new BorderedView<ImageView>(new ImageView(this), ThemeUtility.getColor(R.color.white));
        imageSub.getInnerView().setScaleType(ImageView.ScaleType.FIT_XY);
        imageSub.getInnerView().setBackgroundColor(ThemeUtility.getColor(R.color.listview_checked_color_holo_light));
        imageSub.setTag(R.id.tagType, ClickTypeImage);
        imageSub.setTag(R.id.tagBean, frameInfoSubBean);

        int width = Integer.valueOf(frameInfoSubBean.getWidth());
        int height = Integer.valueOf(frameInfoSubBean.getHeight());
        String picUrl = frameInfoSubBean.getImg();
        // The scale parameter is half of the sub's size in frame units, not its on-screen size.
        picUrl = Utility.addScaleParam(picUrl, width/2, height/2);
        AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this, imageSub.getInnerView(), picUrl);
        imageSub.setOnClickListener(this);

        calcAndAddView(imageSub, Integer.valueOf(frameInfoSubBean.getLeft()), Integer.valueOf(frameInfoSubBean.getTop()),
                width, height, ori_w, ori_h);
    }

    // Scales frame coordinates from the original frame size to the edit layout size
    void calcAndAddView(View view, int f_x, int f_y, int f_w, int f_h, int ori_w, int ori_h){
        // Multiplies before dividing so integer truncation happens only once. For example, a
        // layout width of 960, an original width of 1920 and f_x 480 give 960*480/1920 = 240.
        int calc_x = layoutWidth * f_x / ori_w;
        int calc_y = layoutHeight * f_y / ori_h;
        int calc_w = layoutWidth * f_w / ori_w;
        int calc_h = layoutHeight * f_h / ori_h;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(calc_w, calc_h);
        // There are no alignment rules, so the left and top margins alone place the view from the
        // layout's top-left corner.
        layoutParams.setMargins(calc_x, calc_y, 0, 0);
        view.setLayoutParams(layoutParams);

        layoutEdit.addView(view);
    }

    @Override
    public void onClick(View view) {
        if(!XLUtil.isFastDoubleClick()) {
            // Every clickable view carries a tagType, which is unboxed here. A view without one
            // would fail this cast.
            int tagType = (int)view.getTag(R.id.tagType);

            switch (tagType){
                case ClickTypeBg:{
                    lastClickType = ClickTypeBg;
                    // The background is a plain ImageView, while sub views are BorderedView
                    // wrappers, so each case casts to its own type.
                    lastClickImageView = (ImageView)view;
                    FrameInfoBgBean frameInfoBgBean = (FrameInfoBgBean)lastClickImageView.getTag(R.id.tagBean);

                    Intent intent = new Intent(this, FrameInfoMediaActivity.class);
                    // frameTypeTag tells the picker which kind of bean it gets: 1 for background,
                    // 2 for sub-frame. The frame's orientation and mid go along with it.
                    intent.putExtra("frameTypeTag", 1);
                    intent.putExtra("frameBeanTag", frameInfoBgBean);
                    intent.putExtra("frameHorizonTag", frameBean.getHorizontal());
                    intent.putExtra("frameMidTag", frameBean.getMid());

                    startActivityForResult(intent, RequestCodeBg);
                } break;
                case ClickTypeImage:{
                    lastClickType = ClickTypeImage;
                    lastBorderImageView = (BorderedView<ImageView>)view;
                    FrameInfoSubBean frameInfoSubBean = (FrameInfoSubBean)lastBorderImageView.getTag(R.id.tagBean);

                    Intent intent = new Intent(this, FrameInfoMediaActivity.class);
                    intent.putExtra("frameTypeTag", 2);
                    intent.putExtra("frameBeanTag", frameInfoSubBean);
                    intent.putExtra("frameHorizonTag", frameBean.getHorizontal());
                    intent.putExtra("frameMidTag", frameBean.getMid());

                    startActivityForResult(intent, RequestCodeSub);
                } break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK){
            // The returned template image name is forwarded in the FrameCEvent for either request.
            String name = data.getStringExtra("frameTemplateImageTag");

            switch (requestCode) {
                case RequestCodeBg:{
                    FrameInfoBgBean tmpBg = data.getParcelableExtra("frameBeanTag");
                    if(tmpBg != null){
                        // The bean is stored in frameInfoBean first, so a later
                        // onSaveInstanceState keeps the change even if no view is updated.
                        frameInfoBean.setBg(tmpBg);
                        updateFrameBg(tmpBg);
                        EventBus.getDefault().post(new FrameCEvent(true, frameBean.getMid(), name));
                    }
                } break;
                case RequestCodeSub:{
                    FrameInfoSubBean tmpSub = data.getParcelableExtra("frameBeanTag");
                    if(tmpSub != null){
                        List<FrameInfoSubBean> subList = frameInfoBean.getOther_frame_data();
                        // Matches by other_frame_sub_id and copies only the image into the first
                        // match. If no id matches, frameInfoBean is left unchanged.
                        for (FrameInfoSubBean tmp : subList) {
                            if (tmp.getOther_frame_sub_id().equals(tmpSub.getOther_frame_sub_id())) {
                                tmp.setImg(tmpSub.getImg());
                                break;
                            }
                        }

                        // The tapped view's tag gets the whole returned bean, not only the image.
                        updateFrameSub(tmpSub);
                        EventBus.getDefault().post(new FrameCEvent(true, frameBean.getMid(), name));
                    }
                } break;
            }
        }
    }

    void updateFrameBg(FrameInfoBgBean frameInfoBgBean){
        // Skipped when the last tap was not a background tap, so a result never redraws the wrong
        // kind of view.
        if(lastClickType == ClickTypeBg){
            lastClickImageView.setTag(R.id.tagBean, frameInfoBgBean);

            String picUrl = frameInfoBgBean.getPath() + frameInfoBgBean.getName();
            picUrl = Utility.addScaleParam(picUrl, layoutWidth/2, layoutHeight/2);

            // An empty URL clears the image to transparent instead of starting a download.
            if(TextUtils.isEmpty(picUrl)){
                lastClickImageView.setImageResource(android.R.color.transparent);
            }else{
                AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this, lastClickImageView, picUrl);
            }
        }
    }

    void updateFrameSub(FrameInfoSubBean frameInfoSubBean){
        // As in updateFrameBg, only the sub view stored by the last image tap is redrawn.
        if(lastClickType == ClickTypeImage){
            lastBorderImageView.setTag(R.id.tagBean, frameInfoSubBean);

            // Width and height come from the returned bean, so the scale request follows the
            // picker's values.
            int width = Integer.valueOf(frameInfoSubBean.getWidth());
            int height = Integer.valueOf(frameInfoSubBean.getHeight());
            String picUrl = frameInfoSubBean.getImg();
            picUrl = Utility.addScaleParam(picUrl, width/2, height/2);

            if(TextUtils.isEmpty(picUrl)){
                lastBorderImageView.getInnerView().setImageResource(android.R.color.transparent);
            }else{
                AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this, lastBorderImageView.getInnerView(), picUrl);
            }
        }
    }

    /**
     * Restores only the beans. The views are drawn when refreshLayout runs after the detail
     * request, which onCreate starts again because frameBean is restored.
     */
    void processSavedInstanceState(Bundle savedInstanceState){
        frameBean = savedInstanceState.getParcelable("frameBean");
        frameInfoBean = savedInstanceState.getParcelable("frameInfoBean");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The frame details are also requested again after recreation; the saved ones serve a
        // picker result that arrives first.
        outState.putParcelable("frameBean", frameBean);
        outState.putParcelable("frameInfoBean", frameInfoBean);
    }

    /**
     * The dialog is created once and then reused for later requests.
     */
    void showWaitingDialog() {
        if (xlWaitingDialog == null) {
            xlWaitingDialog = new XLWaitingDialog(this);
        }
        xlWaitingDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    void dismissWaitingDialog() {
        if (xlWaitingDialog != null) {
            xlWaitingDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
