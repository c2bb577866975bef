/*
 * Application subclass that acts as a process-wide singleton. onCreate stores the instance in a
 * static field, registers a connectivity receiver, then hands library setup, first-start URL
 * configuration and login start-up to a single background thread. Activities report their creation
 * and destruction, so a stack of weak references can finish any that are still open on
 * termination. A connectivity change triggers a login with the saved password when the network is
 * usable and no user is logged in. Two update methods start the same check and differ only in
 * whether a new version is hinted.
 */
package com.dalvofen.domanager.support.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.database.AccountDBTask;
import com.dalvofen.domanager.support.database.FirstDBTask;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.ixdevia.update.UpdateHelper;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GlobalContext extends Application {

    /**
     * Set only in onCreate, after the LeakCanary analyzer check, so getInstance returns null
     * before onCreate runs and throughout the analyzer process.
     */
    static GlobalContext mglobalContext = null;

    public static GlobalContext getInstance() {

        return mglobalContext;
    }

    Activity activity = null;

    Activity currentRunningActivity = null;
    // 0: 自动升级, 1: 强制升级
    int nowUpdateType;


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getCurrentRunningActivity() {
        return currentRunningActivity;
    }

    public void setCurrentRunningActivity(Activity currentRunningActivity) {
        this.currentRunningActivity = currentRunningActivity;
    }

    /**
     * Weak references let destroyed activities be collected even if they were never popped;
     * entries whose referent is gone are skipped when the stack is drained.
     */
    Stack<WeakReference<Activity>> mActivityStack = new Stack<WeakReference<Activity>>();

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        mActivityStack.push(new WeakReference<Activity>(activity));
    }

    /**
     * Pops only when the top entry refers to this activity, so an activity destroyed out of push
     * order leaves its entry in place until finishActivityStack drains it.
     */
    public void onActivityDestroy(Activity activity) {
        if (!mActivityStack.empty() &&
                (mActivityStack.peek()).get() == activity) {
            mActivityStack.pop();
        }
    }

    /**
     * Drains every entry and calls finish only on activities that are still reachable and not
     * already finishing; the stack is empty afterwards.
     */
    public void finishActivityStack() {
        while (!mActivityStack.empty()) {
            WeakReference<Activity> activity = mActivityStack.pop();
            if (activity.get() != null && !activity.get().isFinishing()) {
                activity.get().finish();
            }
        }
    }

    /**
     * Marks the update as automatic and checks with auto-install on and no new-version hint;
     * appending the current millisecond time makes each check URL different.
     */
    public void autoUpdate(Context context) {
        nowUpdateType = 0;
        UpdateHelper updateManager = new UpdateHelper.Builder(context).checkUrl("http://update.vendor.example/domanager/domanager_version?callback=" + XLUtil.getCurrentUnixMillTime()).isAutoInstall(true).isHintNewVersion(false).build();
        updateManager.check();
    }

    /**
     * Same check as autoUpdate, except that the type is forced and the user is hinted about the
     * new version.
     */
    public void forceUpdate(Context context) {
        nowUpdateType = 1;
        UpdateHelper updateManager = new UpdateHelper.Builder(context).checkUrl("http://update.vendor.example/domanager/domanager_version?callback=" + XLUtil.getCurrentUnixMillTime()).isAutoInstall(true).isHintNewVersion(true).build();
        updateManager.check();
    }

    NetBroadcastReceiver netBroadcastReceiver;
    private RefWatcher refWatcher;


    @Override
    public void onCreate() {
        super.onCreate();
        // In the LeakCanary analysis process setup stops here, so no instance, receiver or
        // background work exists there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        refWatcher = LeakCanary.install(this);
        Config.PRINT_LOG = false;
        mglobalContext = this;
        // Runs synchronously on the main thread before the background task is queued, so the
        // connectivity receiver is already registered when that task starts.
        initMust();
        initBackground();
    }

    /**
     * Casts the application context to this class; the result is null in the analyzer process,
     * where onCreate returns before install.
     */
    public static RefWatcher getRefWatcher(Context context) {
        GlobalContext application = (GlobalContext) context.getApplicationContext();
        return application.refWatcher;
    }


    void initMust() {
        registerBroadcastReceiver();
    }

    void initBackground() {
        // Queued with zero delay on the single-thread executor, so the steps run off the main
        // thread in this order: volley setup, icon sets, the first-start check, reading the saved
        // URLs, then LoginModel start-up.
        poolExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                MyVolley.getInstance(mglobalContext);
                TypefaceProvider.registerDefaultIconSets();
                checkCusFirst();
                SettingInstance.getInstance().getConfigUrl();
                SettingInstance.getInstance().getCustomUrl();
                LoginModel.getInstance().onApplicationCreate();

            }
        }, 0, TimeUnit.MILLISECONDS);
    }
    /**
     * One worker thread, so submitted tasks run strictly one after another in submission order.
     */
    ScheduledExecutorService poolExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * On first run, signalled by an empty or "0" flag, points both the config URL and the custom
     * URL at CusFirstUrl and clears the stored account and default app data.
     */
    void checkCusFirst() {
        if (!TextUtils.isEmpty(Config.CusFirstUrl)) {
            String isFirst = FirstDBTask.getIsFirst();
            if (TextUtils.isEmpty(isFirst) || "0".equals(isFirst)) {
                SettingInstance.getInstance().setConfigUrl(Config.CusFirstUrl, 5);
                SettingInstance.getInstance().setCustomUrl(Config.CusFirstUrl);
                LoginModel.getInstance().cleanAccount();
                LoginModel.getInstance().cleanDefaultAppInfo();
                // The executor has one thread and this code already runs on it, so the flag write
                // waits until the whole initBackground task, including getConfigUrl and
                // onApplicationCreate, has finished; later launches read "1" and skip this branch.
                poolExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        FirstDBTask.insertOrThrow("1");
                    }
                }, 0, TimeUnit.SECONDS);
            }
        }
        // Independent of the URL check above: runs whenever SettingUtility reports a first start,
        // even if CusFirstUrl is empty.
        if (SettingUtility.firstStart()){
            LoginModel.getInstance().requestApp();
        }
    }


    void initUploadServer() {

    }

    AccountBean accountBean;

    /**
     * Asks LoginModel on every call; the result may be null, which both getters below handle.
     */
    public AccountBean getAccountBean() {
        AccountBean accountBean_tmp = LoginModel.getInstance().getCurrentUserExtraInfo();
        return accountBean_tmp;
    }

    /**
     * Returns "" when no account is available, and logs the returned value in either case.
     */
    public String getCurrentAccountId() {
        String res = "";
        AccountBean bean = getAccountBean();
        if (bean != null) {
            res = bean.getAccountId();
        }
        XLUtil.logDebug("GlobalContext getCurrentAccountId accountid=" + res);
        return res;
    }

    public String getCurrentAccountName() {
        String res = "";
        AccountBean bean = getAccountBean();
        if (bean != null) {
            res = bean.getName();
        }
        return res;
    }


    /**
     * Registered in initMust and unregistered in onTerminate; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    void registerBroadcastReceiver() {
        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netBroadcastReceiver, filter);
    }

    void unregisterBroadcastReceiver() {
        unregisterReceiver(netBroadcastReceiver);
    }


    public class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                // 网络恢复且尚未登录时，用保存的密码重新登录
                if (ni != null && XLUtil.isNetworkOk(context)) {
                    if (!LoginModel.getInstance().alreadyLoggedIn()) {
                        LoginModel.getInstance().loginWithSavedPassword(null);

                    }

                }

            }
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Clears the stored profile, removes the connectivity receiver, then finishes any activities
     * still on the stack.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        AccountDBTask.updateMyProfile(null);
        unregisterBroadcastReceiver();
        finishActivityStack();
    }

}
