package com.ixdevia.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ixdevia.update.utils.NetWorkUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App self-update. check() fetches the version file at checkUrl off the main thread and compares
 * its versionCode with the app's. For a newer version it asks first when isHintNewVersion is set,
 * then downloads the APK with DownloadManager; with isAutoInstall the installer opens when the
 * download completes. The version file is JSON (a JSONP callback wrapper is allowed):
 * {"versionCode": int, "versionName": "...", "apkUrl": "...", "changeLog": "..."}
 */
public class UpdateHelper {

    static final String TAG = "UpdateHelper";
    static final String APK_MIME = "application/vnd.android.package-archive";
    static final int TIMEOUT = 15000;

    Context mContext;
    String checkUrl;
    boolean isAutoInstall;
    boolean isHintVersion;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    UpdateHelper(Builder builder) {
        mContext = builder.context;
        checkUrl = builder.checkUrl;
        isAutoInstall = builder.isAutoInstall;
        isHintVersion = builder.isHintVersion;
    }

    public void check() {
        if (TextUtils.isEmpty(checkUrl) || !new NetWorkUtils(mContext).isConnected()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject info = fetchVersionInfo();
                    if (info.optInt("versionCode") > getVersionCode()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onNewVersion(info);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w(TAG, "update check failed", e);
                }
            }
        }, TAG).start();
    }

    JSONObject fetchVersionInfo() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(checkUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            String body = out.toString("UTF-8");
            return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
        } finally {
            conn.disconnect();
        }
    }

    int getVersionCode() throws Exception {
        return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    }

    void onNewVersion(JSONObject info) {
        final String apkUrl = info.optString("apkUrl");
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }
        if (isHintVersion) {
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                return;
            }
            new AlertDialog.Builder(mContext)
                    .setTitle(info.optString("versionName"))
                    .setMessage(info.optString("changeLog"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download(apkUrl);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            download(apkUrl);
        }
    }

    void download(String apkUrl) {
        final Context app = mContext.getApplicationContext();
        final DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setMimeType(APK_MIME);
        if (!isAutoInstall) {
            // the completed-download notification opens the installer
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        final long downloadId = dm.enqueue(request);
        if (!isAutoInstall) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                app.unregisterReceiver(this);
                Uri apk = dm.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, APK_MIME);
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    app.startActivity(install);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public static class Builder {

        Context context;
        String checkUrl;
        boolean isAutoInstall;
        boolean isHintVersion;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder checkUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder isAutoInstall(boolean isAutoInstall) {
            this.isAutoInstall = isAutoInstall;
            return this;
        }

        public Builder isHintNewVersion(boolean isHintVersion) {
            this.isHintVersion = isHintVersion;
            return this;
        }

        public UpdateHelper build() {
            return new UpdateHelper(this);
        }
    }
}
