/*
 * Static getters and setters that read and write named settings through SettingHelper, each keyed
 * by one of the constants below, with a fixed default for keys never written. Most methods are a
 * single call. getEnableSound and getMsgCount also combine the stored value with the device's
 * ringer or network state. Every call uses the application context from GlobalContext, so the
 * class needs no instance.
 */
package com.dalvofen.domanager.support.settinghelper;

import android.content.Context;

import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.Utility;

public class SettingUtility {
    static final String FIRSTSTART = "firststart";
    static final String LAST_FOUND_WEIBO_ACCOUNT_LINK = "last_found_weibo_account_link";

    //把登录处输入的账号密码记录在这里
    static final String LAST_LOGIN_NAME = "last_login_name";
    static final String LAST_PASSWORD = "last_password";
    static final String LAST_NEW_SPINNER = "last_newdevice_spinner";
    //添加设备时在局域网内搜索播放端的地址和端口
    static final String SCAN_ADDRESS = "newdevice_scan_address";
    static final String SCAN_PORT = "newdevice_scan_port";

    static final String SOUND = "sound";

    static final String AUTO_REFRESH = "auto_refresh";
    static final String THUMBBEAN_JSON = "thumbbean_json";

    static final String ENABLE_RINGTONE = "ringtone";
    static final String ENABLE_LED = "led";
    static final String ENABLE_VIBRATE = "vibrate";

    static final String MSG_COUNT = "msg_count";
    static final String DEFAULT_URL = "default_url";

    static final String BLACK_MAGIC = "black_magic";

    static final String CLICK_TO_TOP_TIP = "click_to_top_tip";

    SettingUtility() {

    }

    public static void setDefaultAccountId(String id) {
        SettingHelper.setEditor(getContext(), "id", id);
    }

    /**
     * Returns "" when no account id has been stored.
     */
    public static String getDefaultAccountId() {
        return SettingHelper.getSharedPreferences(getContext(), "id", "");
    }

    static Context getContext() {
        return GlobalContext.getInstance();
    }

    //第一次登陆app
    public static boolean firstStart() {
        // Defaults to true, so this reports a first start until setFirstStartFalse has stored
        // false.
        boolean b = SettingHelper.getSharedPreferences(getContext(), FIRSTSTART, true);
        return b;
    }

    public static void setFirstStartFalse() {
        SettingHelper.setEditor(getContext(), FIRSTSTART, false);
    }

    public static void setLastLoginName(String str) {
        SettingHelper.setEditor(getContext(), LAST_LOGIN_NAME, str);
    }

    public static String getLastLoginName() {
        return SettingHelper.getSharedPreferences(getContext(), LAST_LOGIN_NAME, "");
    }

    public static void setLastPassword(String str) {
        SettingHelper.setEditor(getContext(), LAST_PASSWORD, str);
    }

    public static String getLastPassword() {
        return SettingHelper.getSharedPreferences(getContext(), LAST_PASSWORD, "");
    }

    public static void setLastNewDevSpinner(int position) {
        SettingHelper.setEditor(getContext(), LAST_NEW_SPINNER, position);
    }

    public static int getLastNewDevSpinner() {
        return SettingHelper.getSharedPreferences(getContext(), LAST_NEW_SPINNER, 0);
    }

    public static void setScanAddress(String address) {
        SettingHelper.setEditor(getContext(), SCAN_ADDRESS, address);
    }

    /**
     * Defaults to the IPv4 limited broadcast address, and the port below defaults to 8600, until
     * other values are saved.
     */
    public static String getScanAddress() {
        return SettingHelper.getSharedPreferences(getContext(), SCAN_ADDRESS, "255.255.255.255");
    }

    public static void setScanPort(int port) {
        SettingHelper.setEditor(getContext(), SCAN_PORT, port);
    }

    public static int getScanPort() {
        return SettingHelper.getSharedPreferences(getContext(), SCAN_PORT, 8600);
    }

    public static boolean getEnableAutoRefresh() {
        return SettingHelper.getSharedPreferences(getContext(), AUTO_REFRESH, false);
    }

    public static void setThumbBeanJson(String json) {
        SettingHelper.setEditor(getContext(), THUMBBEAN_JSON, json);
    }

    public static String getThumbBeanJson() {
        return SettingHelper.getSharedPreferences(getContext(), THUMBBEAN_JSON, "");
    }

    //是否允许震动
    public static boolean allowVibrate() {
        // Both notification flags default to false when never stored.
        return SettingHelper.getSharedPreferences(getContext(), ENABLE_VIBRATE, false);
    }
    //是否让led闪烁
    public static boolean allowLed() {
        return SettingHelper.getSharedPreferences(getContext(), ENABLE_LED, false);
    }

    /**设置是否有sound的时候，这里增加一个判断，当手机是静音模式时，此功能也需要屏蔽掉*/
    public static boolean getEnableSound() {
        // Sound is on only when the stored flag (default true) is set and Utility.isSystemRinger
        // agrees; && skips the ringer check when the flag is off.
        return SettingHelper.getSharedPreferences(getContext(), SOUND, true) &&
                Utility.isSystemRinger(getContext());
    }

    public static String getRingtone() {
        return SettingHelper.getSharedPreferences(getContext(), ENABLE_RINGTONE, "");
    }

    //表中存放条目数目
    public static String getTableMsgCount() {
        // A fixed count of 50, returned as a string like getMsgCount; no stored setting is read.
        return String.valueOf(50);
    }

    //消息页面在scrollview的加载条数
    public static String getMsgCount() {
        // The stored choice is a string code with default "1"; a non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        String count = SettingHelper.getSharedPreferences(getContext(), MSG_COUNT , "1");
        int data = Integer.valueOf(count);
        // Maps 1 to 15 and 2 to 50. For 3 the network decides: 50 on Wi-Fi, 15 on another
        // connection. Any other code gives 15.
        switch (data) {
            case 1:
                count = String.valueOf(15);
                break;
            case 2:
                count = String.valueOf(50);
                break;
            case 3:
                // Example: code 3 with no connection skips this block and its break, falls into
                // default and returns "15".
                if (Utility.isConnected(getContext())) {
                    if (Utility.isWifi(getContext())) {
                        count = String.valueOf(50);
                    } else {
                        count = String.valueOf(15);
                    }
                    break;
                }
                // not connected: fall through to the default count
            default:
                count = String.valueOf(15);
                break;
        }
        return count;
    }

}
