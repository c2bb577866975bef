/*
 * Shows the launch splash, makes sure external storage write permission is held, then after a
 * short delay opens the guide screen on the first start or MainActivity otherwise. onCreate builds
 * the views and, after the current UI message, styles the splash from the AppBean and asks for the
 * permission. Each onResume re-reads the first-start flag and, if the permission is already held,
 * schedules endOfLoading one second later on handler. A grant reported through
 * onPermissionsAllGranted calls endOfLoading at once. A denial ends in finish, so no next screen
 * is opened.
 */
package com.dalvofen.domanager.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.lib.EasyPermissions;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.login.LoginActivity;

import java.util.List;

/**
 * 首次加载页
 *
 */

public class FirstLoadActivity extends AbstractAppActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * 返回字符，权限申请未通过时显示
     */
    protected static int reString = R.string.title_settings_dialog;

    String accountId;


    RelativeLayout layoutBg;

    /**
     * First-start flag set in onResume; endOfLoading uses it to choose the guide or the main
     * screen, so onResume must run before the delayed call fires.
     */
    boolean isFirst;

    TextView textTitle;

    ImageView imgWhole;

    /**
     * Created together with the activity, so it posts to the main thread's looper. It carries the
     * delayed endOfLoading call and is cleared in onDestroy.
     */
    Handler handler = new Handler();

    ///权限使用权限码集合
    static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //单个权限使用权限码集合
    static final String SINGLE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * 权限请求码，用于判断
     */
    protected static final int RC_WRITESTORE = 123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        initView();
        // Posting to the decor view defers initApp and the permission request until after the
        // current UI message, so the layout set just above is in place first.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                initApp();
                // The request is made here only if the permission is missing; the outcome arrives
                // later through onRequestPermissionsResult.
                checkPermission(reString, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    void initView(){
        textTitle = ViewUtility.findViewById(this, R.id.textTitle);
        imgWhole = ViewUtility.findViewById(this, R.id.imgWhole);
        layoutBg = ViewUtility.findViewById(this, R.id.loading_layout);
    }

    /**
     * Does nothing when no AppBean is loaded, leaving the layout's defaults. If isDoMedea is true,
     * the splash uses the bundled background with the title text. Otherwise the full image view is
     * shown and filled from getLoadUrl, and the download is skipped when that URL is null or
     * empty.
     */
    void initApp(){
        AppBean bean = LoginModel.getInstance().getAppBean();
        if(bean!=null){
            if(bean.isDoMedea()){
                layoutBg.setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.loading_bg));
                imgWhole.setVisibility(View.GONE);
                textTitle.setVisibility(View.VISIBLE);
            }
            else{
                imgWhole.setVisibility(View.VISIBLE);
                textTitle.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(bean.getLoadUrl()))
                    AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(imgWhole,bean.getLoadUrl());
            }
        }
    }

    public void onInitPrepared() {
        // The 1000 ms delay keeps the splash up for at least one second after the permission is
        // known to be held.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                endOfLoading();
            }
        }, 1000);
    }

    /**
     * 验证权限
     */
    public boolean checkPermission(int reString,String... mPerms) {
        boolean isSuccess = false;
        // reString supplies the rationale text, and RC_WRITESTORE tags the request so its result
        // can be matched to it.
        if (EasyPermissions.hasPermissions(this, mPerms)) {
            isSuccess = true;
        } else {
            EasyPermissions.requestPermissions(this, getString(reString), RC_WRITESTORE, mPerms);
        }
        return isSuccess;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // firstStart is read again on every resume, so a value changed by setFirstStartFalse takes
        // effect on the next launch.
        isFirst = SettingUtility.firstStart();

        //检查权限条件
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //授权通过后延时结束加载
            onInitPrepared();
        }
    }

    void endOfLoading() {
        if (isFirst) {
            // On the first start the disk image cache is cleared and the flag is reset before the
            // guide opens, so later launches go straight to MainActivity.
            AppBitmapDownloader.getInstance().clearDiskCache();
            SettingUtility.setFirstStartFalse();
            openGuideActivity();
        } else {
                openMainActiviy();
        }
    }

    //打开引导页
    void openGuideActivity(){
        // Started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK. finish then removes the splash from the back stack.
        Intent intent = new Intent(GlobalContext.getInstance(),GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getInstance().startActivity(intent);
        finish();
    }


    //打开登录页
    void openLoginActiviy(){
        Intent intent = new Intent(GlobalContext.getInstance(),LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getInstance().startActivity(intent);
        finish();
    }

    //打开首页页
    void openMainActiviy(){
        Intent intent = new Intent(GlobalContext.getInstance(),MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getInstance().startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Dropping pending callbacks stops a delayed endOfLoading from opening a screen after
            // this activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the raw result to EasyPermissions, which turns it into the granted and denied
        // callbacks below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限申请回调接口
     */

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * When the denied permissions are marked never-ask-again, a dialog is shown with the perm_tip
     * message and setting and cancel buttons. The supplied listener dismisses that dialog and
     * closes the page. The returned flag tells whether the dialog was shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 权限申请未通过的回调方法
        boolean dialogShown = EasyPermissions.checkDeniedPermissionsNeverAskAgain(this,
                getString(R.string.perm_tip),
                R.string.setting,
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                }, perms
        );
        if (!dialogShown) {
            // Without the permission loading cannot end, so the page closes.
            finish();
        }
    }

    @Override
    public void onPermissionsAllGranted() {
        // Ends loading at once, without the one-second delay used from onResume.
        endOfLoading();
    }
}
