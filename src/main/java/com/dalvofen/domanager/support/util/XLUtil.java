package com.dalvofen.domanager.support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalvofen.domanager.support.file.FileSize;

import java.util.Locale;

/**
 * Logging, time, version and size helpers.
 */
public class XLUtil {

    static final String TAG = "domanager";

    static final long FAST_CLICK_INTERVAL = 1000;

    static long lastClickTime = 0;

    XLUtil() {
    }

    public static String getTagString(Class<?> cls) {
        return cls.getSimpleName();
    }

    public static void logDebug(String msg) {
        if (Config.PRINT_LOG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable e) {
        Log.w(TAG, e);
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** Now, in seconds since the epoch. */
    public static long getCurrentUnixTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Now, in milliseconds since the epoch. */
    public static long getCurrentUnixMillTime() {
        return System.currentTimeMillis();
    }

    /**
     * True when called again within a second of the last call that returned false, so a second
     * quick tap is dropped.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Compares dotted versions part by part: 1 if v1 is newer than v2, -1 if older, 0 if equal.
     * Numeric parts compare as numbers, others as text; a missing part counts as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] parts1 = v1.trim().split("\\.");
        String[] parts2 = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                c = p1.compareTo(p2);
            }
            if (c != 0) {
                return c > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * The whole percentage that part is of total, e.g. 45 of 100 gives 45. Throws
     * ArithmeticException when total is 0.
     */
    public static long ratedDivide(long part, long total) {
        return part * 100 / total;
    }

    public static String convertFileSize(long size) {
        return FileSize.convertSizeToString(size);
    }

    /**
     * A device's identification code for display: upper case, in groups of four joined by "-".
     */
    public static String convertUniqueCode(String code) {
        if (code == null) {
            return "";
        }
        String s = code.trim().toUpperCase(Locale.US);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += 4) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(s, i, Math.min(i + 4, s.length()));
        }
        return sb.toString();
    }

    public static boolean isNetworkOk(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getSelfAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getSelfAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            printStackTrace(e);
            return null;
        }
    }

    /**
     * The phone's IMEI, or "" where it cannot be read (no permission, no telephony, Android 10+).
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm != null ? tm.getDeviceId() : null;
        } catch (Exception e) {
            printStackTrace(e);
        }
        return imei != null ? imei : "";
    }

    /**
     * This installation's peer id: the device's ANDROID_ID in upper case, or "" if there is none.
     */
    public static String getPeerid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id.toUpperCase(Locale.US) : "";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
