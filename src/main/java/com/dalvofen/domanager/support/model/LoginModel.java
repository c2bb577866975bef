/*
 * Keeps the app's login state in one shared instance: the current account, the app info and the
 * saved credentials, with data access objects created on first use. Login, registration, logout
 * and the account and app-info requests run as tasks on a single background thread. Each task
 * calls a dao, treats a return code of 0 as success, and then writes the result to memory, to the
 * database tasks and to settings. Results go to the listener passed in and, for login and
 * registration, also to a weakly held global listener. onApplicationCreate restores the saved
 * state at startup, and a successful login or registration goes on to fetch app info, account
 * details and the thumb in the same task.
 */
package com.dalvofen.domanager.support.model;

import android.text.TextUtils;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.bean.JsonAccountBean;
import com.dalvofen.domanager.bean.JsonAppBean;
import com.dalvofen.domanager.bean.LoginBean;
import com.dalvofen.domanager.bean.LogoutBean;
import com.dalvofen.domanager.bean.NowLoginBean;
import com.dalvofen.domanager.bean.ThumbBean;
import com.dalvofen.domanager.dao.AccountDao;
import com.dalvofen.domanager.dao.AppDao;
import com.dalvofen.domanager.dao.LoginDao;
import com.dalvofen.domanager.dao.ThumbDao;
import com.dalvofen.domanager.support.database.AccountDBTask;
import com.dalvofen.domanager.support.database.AppDBTask;
import com.dalvofen.domanager.support.database.DatabaseHelper;
import com.dalvofen.domanager.support.database.NowLoginDBTask;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.MD5;
import com.dalvofen.domanager.support.util.XLUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LoginModel {
    public final static int TypeEnterprise = 1;     //企业
    public final static int TypePersonal = 2;       //个人
    final static String TAG = XLUtil.getTagString(LoginModel.class);
    /**
     * Created eagerly when the class loads; getInstance returns this field.
     */
    static LoginModel ourInstance = new LoginModel();
    /**
     * Held weakly, so the singleton does not keep the listener alive; the caller must keep its own
     * reference, or callbacks stop once it is collected.
     */
    WeakReference<LoginListener> globalLoginListener;
    WeakReference<AppInfoListener> appInfoListener;
    AccountBean currentUserInfo = null; // 当前用户的个人信息，主要是id，登录都需要。
    AppBean appBean = null;
    LoginDao loginDao = null;
    AccountDao accountDao = null;
    AppDao appDao = null;
    ThumbDao thumbDao = null;
    ScheduledExecutorService scheduledlPool;    //任意时间执行的线程池
    public static LoginModel getInstance() {
        return ourInstance;
    }

    /**
     * The single worker runs tasks one at a time in the order they are scheduled, so a task queued
     * from inside another task runs only after the current one ends. Every delay used here is
     * zero.
     */
    LoginModel() {
        scheduledlPool = Executors.newSingleThreadScheduledExecutor();  //生成单线程的执行器
    }

    /**
     * Returns the same value as getCurrentUserInfo; this one is public while that one is
     * package-private.
     */
    public AccountBean getCurrentUserExtraInfo(){

        AccountBean accountBean = getCurrentUserInfo();
        return accountBean;

    }
    /**
     * Each checkAndCreate method builds its dao only on first use and reuses it afterwards.
     */
    void checkAndCreateLoginDao(){
        if(loginDao == null)
            loginDao = new LoginDao();
    }

    void checkAndCreateAccountDao(){
        if(accountDao == null)
            accountDao = new AccountDao();
    }
    void checkAndCreateAppDao(){
        if(appDao == null)
            appDao = new AppDao();
    }
    void checkAndCreateThumbDao(){
        if (thumbDao == null)
            thumbDao = new ThumbDao();
    }

    /**
     * With a saved default account id, the account cached by AccountDBTask becomes the current
     * user synchronously. With none, a background login with the stored credentials is scheduled
     * without a listener, so only the global listener hears the result.
     */
    void getDefaultAccount(){
        String defaultId = SettingUtility.getDefaultAccountId();
        if(!TextUtils.isEmpty(defaultId)){
            currentUserInfo = new AccountBean();
            currentUserInfo.setAccountId(defaultId);
            currentUserInfo = AccountDBTask.getAccount();
        }else{
            loginWithSavedPassword(null);
        }
    }

    /**
     * If nothing is stored, a placeholder with empty strings is used until requestAppInfo replaces
     * it; the network fetch is scheduled only when a default account id exists.
     */
    void getDefaultAppInfo(){
        appBean = AppDBTask.getAppBean();
        if(appBean == null){
            appBean = new AppBean();
            appBean.setName("");
            appBean.setGuide1Url("");
            appBean.setGuide2Url("");
            appBean.setHomeUrl("");
            appBean.setLoadUrl("");
            String defaultId = SettingUtility.getDefaultAccountId();
            if(!TextUtils.isEmpty(defaultId)){
                scheduledlPool.schedule(new Runnable() {
                    @Override
                    public void run() {
                        requestAppInfo();
                    }
                },0, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Runs on the worker, so appBean is replaced and stored only after the tasks already queued
     * have finished.
     */
    public void cleanDefaultAppInfo(){
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                appBean = new AppBean();
                appBean.setName("");
                appBean.setGuide1Url("");
                appBean.setGuide2Url("");
                appBean.setHomeUrl("");
                appBean.setLoadUrl("");
                AppDBTask.insertOrThrow(appBean);
            }
        },0, TimeUnit.MILLISECONDS);
    }

    /**
     * Restores the account and app info, then requests the thumb only if no text thumb is stored;
     * the first two steps may schedule background work.
     */
    public void onApplicationCreate(){
        XLUtil.logDebug("LoginModel onApplicationCreate");
        getDefaultAccount();
        getDefaultAppInfo();

        getDefaultAppThumb();
    }
    public void setGlobalLoginListener(LoginListener loginListener){
        globalLoginListener = new WeakReference<LoginListener>(loginListener);
    }

    public void setAppInfoListener(AppInfoListener appInfoListener){
        this.appInfoListener = new WeakReference<AppInfoListener>(appInfoListener);
    }

    /**
     * 保存登录用户的用户名，Md5后的密码和用户id
     * 使用数据库保存
     */
    void saveUserPassword(String userName, String passWord, String userId){
        // The database task takes the user id first, then the name and the hashed password.
        NowLoginDBTask.insertOrThrow(userId,userName,passWord);
    }
    public AppBean getAppBean(){
        return appBean;
    }

    /**
     * Memory and the default id are cleared at once, so alreadyLoggedIn turns false immediately.
     * The stored profile is wiped later on the worker, after the task queued by clearUserPassword.
     */
    public void cleanAccount(){
        currentUserInfo = null;
        SettingUtility.setDefaultAccountId("");
        clearUserPassword();
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                AccountDBTask.updateMyProfile(null);
            }
        },0, TimeUnit.MILLISECONDS);
    }

    /**
     * Empties the saved login and removes all user data through DatabaseHelper, both in one worker
     * task.
     */
    void clearUserPassword(){
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                NowLoginDBTask.updateMyProfile("", "", "");
                DatabaseHelper.getInstance().cleanAllUserData();

            }
        },0, TimeUnit.MILLISECONDS);
    }
    /**
     * 获得存储在数据库里当前登录用户的相关信息
     */
    NowLoginBean getDataBaseUserPassword(){
       NowLoginBean  nowLoginBean = NowLoginDBTask.getNowLoginBean();
        return nowLoginBean;
    }
    /**
     * Without a current account id, the error is reported at once on the caller's thread;
     * otherwise the request and its callback run on the worker.
     */
    public void requestAccount(final AccountInfoListener accountInfoListener){
        AccountBean accountBean = getCurrentUserExtraInfo();
        if(accountBean == null || TextUtils.isEmpty(accountBean.getAccountId())){
            if(accountInfoListener != null)
                accountInfoListener.onError(new AppException("no login"));
            return;
        }
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                requestAccountInner(accountInfoListener);
            }
        }, 0, TimeUnit.MILLISECONDS);
    }
    /**
     * Return code 0 updates the current user in memory and in the database before the listener
     * runs; any other code becomes an AppException carrying the server message. The listener may
     * be null, as it is when this is called after login or registration.
     */
    void requestAccountInner(AccountInfoListener accountInfoListener){
        checkAndCreateAccountDao();
        try {
            JsonAccountBean accountBean = accountDao.getAccount();
            if(accountBean.getRtn() == 0){
                currentUserInfo = accountBean.getAccount();
                AccountDBTask.updateMyProfile(currentUserInfo);
                if(accountInfoListener != null){
                    accountInfoListener.onCompleted(currentUserInfo);
                }
            }
            else{
                if(accountInfoListener != null){
                    accountInfoListener.onError(new AppException(accountBean.getMsg()));
                }
            }
        } catch (AppException e) {
            if(accountInfoListener != null){
                accountInfoListener.onError(e);
            }
            XLUtil.printStackTrace(e);
        }
    }
    /**
     * 通过给定的用户名，密码登录
     * @param username
     * @param password
     * @param loginListener
     */
    public void login(final String username, final String password, final LoginListener loginListener){
        // The password is hashed on the worker, and only the hash reaches loginInner and the saved
        // credentials.
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                String passwordMd5 = MD5.md5(password);
                loginInner(username, passwordMd5, loginListener);
            }
        },0, TimeUnit.MILLISECONDS);
    }
    /**
     * The stored password is already an MD5 hash, so it goes to loginInner as it is. An invalid
     * saved record ends with an error to the listener and no network call.
     */
    public void loginWithSavedPassword(final LoginListener loginListener){
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                NowLoginBean loginBean=getDataBaseUserPassword();
                if (!loginBean.isValid()){
                    if(loginListener != null){
                        loginListener.onError(new AppException("no datebase saved password"));
                    }
                    return;
                }
                loginInner(loginBean.getUserName(), loginBean.getPassWord(), loginListener);
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Credentials are set on the shared loginDao just before the call; each shown caller runs this
     * on the worker thread, one call at a time.
     */
    void loginInner(String userName, String passwordMd5, LoginListener loginListener){
        checkAndCreateLoginDao();
        loginDao.setUsername(userName);
        loginDao.setPassword(passwordMd5);
        try {
            LoginBean loginBean = loginDao.login();
            // On success the credentials, the account and the default id are stored before any
            // listener runs; the per-call listener is then notified before the global one.
            if (loginBean.getRtn() == 0){
                saveUserPassword(userName, passwordMd5, loginBean.getAccount().getAccountId());
                currentUserInfo = loginBean.getAccount();
                AccountDBTask.insertOrThrow(currentUserInfo);
                SettingUtility.setDefaultAccountId(currentUserInfo.getAccountId());
                if(loginListener != null){
                    loginListener.onCompleted(currentUserInfo);
                }
                if(globalLoginListener != null && globalLoginListener.get() != null){
                    globalLoginListener.get().onCompleted(currentUserInfo);
                }
                // These follow-up requests run synchronously inside this same task, so later
                // queued tasks wait for them.
                requestAppInfo();
                requestAccountInner(null);
                requsetAppThumbInner();

            }else {
                // Failure changes no stored state; both listeners get the server message.
                if (loginListener != null){
                    loginListener.onError(new AppException(loginBean.getMsg()));
                }
                if (globalLoginListener != null && globalLoginListener.get() != null){
                    globalLoginListener.get().onError(new AppException(loginBean.getMsg()));
                }
            }
        }catch (AppException e){
            if (loginListener != null){
                loginListener.onError(e);
            }
            if (globalLoginListener != null && globalLoginListener.get() != null){
                globalLoginListener.get().onError(e);
            }
            XLUtil.printStackTrace(e);
        }
    }
    /**
     * 注册新用户
     * @param name
     * @param email
     * @param enterprise
     * @param pwd
     * @param type
     * @param registerListener
     */
    public void register(final String name, final String email, final String enterprise, final String pwd, final int type,
                         final int dial,final String country,final RegisterListener registerListener){

        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                //base64编码
                String passwordMd5 = MD5.md5(pwd);
                // The password is MD5 hashed, while name and enterprise are Base64 encoded as
                // UTF-8; email, type, dial and country pass through unchanged.
                String nameBase64 = Base64Util.encode(name, "UTF-8");
                String enterpriseBase64 = Base64Util.encode(enterprise, "UTF-8");

                registerInner(nameBase64, email, enterpriseBase64, passwordMd5, type, dial, country, registerListener);
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Mirrors loginInner. On success the email is saved as the user name, so
     * loginWithSavedPassword later logs in by email.
     */
    void registerInner(String name, String email, String enterprise, String pwd, int type,
                       int dial,String country,final RegisterListener registerListener){
        checkAndCreateLoginDao();
        try {
            LoginBean loginBean = loginDao.register(name,email,enterprise,pwd,type,dial,country);
            if(loginBean.getRtn()==0){
                saveUserPassword(email,pwd,loginBean.getAccount().getAccountId());
                currentUserInfo = loginBean.getAccount();
                AccountDBTask.insertOrThrow(currentUserInfo);
                SettingUtility.setDefaultAccountId(currentUserInfo.getAccountId());
                if(registerListener != null){
                    registerListener.onCompleted(currentUserInfo);
                }
                if(globalLoginListener != null && globalLoginListener.get() != null){
                    globalLoginListener.get().onCompleted(currentUserInfo);
                }
                requestAppInfo();
                requestAccountInner(null);
                requsetAppThumbInner();
            }
            else{
                if(registerListener != null){
                    registerListener.onError(new AppException(loginBean.getMsg()));
                }
                if(globalLoginListener != null && globalLoginListener.get() != null){
                    globalLoginListener.get().onError(new AppException(loginBean.getMsg()));
                }
            }
        } catch (AppException e) {
            if(registerListener != null){
                registerListener.onError(e);
            }
            if(globalLoginListener != null && globalLoginListener.get() != null){
                globalLoginListener.get().onError(e);
            }
            XLUtil.printStackTrace(e);
        }
    }
    /**
     * 请求应用信息
     */
    public void requestApp(){
        checkAndCreateAppDao();
        // A delay of zero seconds, so this runs as soon as the worker is free, like the other
        // tasks.
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                requestAppInfo();
            }
        }, 0, TimeUnit.SECONDS);

    }
    /**
     * Only a return code of 0 changes anything: the data is stored, becomes appBean and is passed
     * to the app-info listener if that listener is still alive. Other codes are ignored, and
     * exceptions are only printed.
     */
    void requestAppInfo(){
        checkAndCreateAppDao();
        try {
            JsonAppBean bean = appDao.getAppInfo();
            if(bean.getRtn() == 0) {
                AppDBTask.insertOrThrow(bean.getData());
                appBean = bean.getData();
                if(appInfoListener != null && appInfoListener.get() != null){
                    appInfoListener.get().onChanged(appBean);
                }
            }
        } catch (AppException e) {
            e.printStackTrace();
        }
    }

    void getDefaultAppThumb(){
        if(TextUtils.isEmpty(SettingInstance.getInstance().getTextThumb())){
            requsetAppThumbInner();
        }
    }
    /**
     * Non-null results are saved to settings; errors are dropped.
     */
    void requsetAppThumbInner(){
        checkAndCreateThumbDao();
        thumbDao.request(new ThumbDao.ThumbListener() {
            @Override
            public void onSuccess(ThumbBean thumb) {
                if (thumb != null){
                    SettingInstance.getInstance().setThumbBean(thumb);
                }
            }

            @Override
            public void onError(AppException e) {

            }
        });
    }
    /**
     * 注销登录
     * @param logoutListener
     */
    public void logout(final LogoutListener logoutListener){
        // Read on the caller's thread, so a current account is required before calling; with none,
        // this fails before any task is queued.
        final String accountId = currentUserInfo.getAccountId();
        scheduledlPool.schedule(new Runnable() {
            @Override
            public void run() {
                checkAndCreateLoginDao();
                loginDao.setUserID(accountId);
                try {
                    LogoutBean bean = loginDao.logout();
                    if(bean.getRtn() == 0){
                        // clearUserPassword queues its own task, which runs after this one
                        // finishes; memory and the default id are cleared right here.
                        clearUserPassword();
                        currentUserInfo = null;
                        AccountDBTask.updateMyProfile(null);
                        SettingUtility.setDefaultAccountId("");
                        if(logoutListener != null){
                            logoutListener.onCompleted();
                        }
                    }else{
                        // On failure the local login state is kept.
                        if(logoutListener != null){
                            logoutListener.onError(new AppException(bean.getMsg()));
                        }
                    }
                } catch (AppException e) {
                    if(logoutListener != null){
                        logoutListener.onError(e);
                    }
                    XLUtil.printStackTrace(e);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * True while an account is held in memory; it is set by login, registration or the startup
     * restore, and cleared by cleanAccount and a successful logout.
     */
    public boolean alreadyLoggedIn(){
        if(currentUserInfo != null )
            return true;
        else {
            return false;
        }
    }
    AccountBean getCurrentUserInfo(){
        XLUtil.logDebug("getCurrentUserInfo currentUserInfo =" + currentUserInfo);
        return currentUserInfo;
    }

    /**
     * Called from the worker thread by loginInner, which every shown login path runs as a
     * scheduled task.
     */
    public interface LoginListener{
        public void onCompleted(AccountBean currentUserInfo);
        public void onError(AppException e);
    }
    public interface RegisterListener{
        public void onCompleted(AccountBean currentUserInfo);
        public void onError(AppException e);
    }
    public interface LogoutListener{
        public void onCompleted();
        public void onError(AppException e);
    }
    /**
     * 得到登录账号的相关信息
     */
    public interface AccountInfoListener{
        public void onCompleted(AccountBean extraInfo);
        public void onError(AppException e);
    }
    /**
     * 当相关信息（appinfo修改时，这里提供相应的回调）
     */
    public interface AppInfoListener{
        public void onChanged(AppBean appBean);
    }
}
