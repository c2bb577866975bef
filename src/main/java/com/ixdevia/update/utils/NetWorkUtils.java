/*
 * Reports whether a network was active and what kind it was, using the ConnectivityManager state
 * read in the constructor.
 */
package com.ixdevia.update.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    Context mContext;
    ConnectivityManager connectivityManager;
    NetworkInfo networkInfo;

    /**
     * Active network info is read once here, so later calls report the state at construction time.
     */
    public NetWorkUtils(Context context) {
        mContext = context;
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        if (null != networkInfo && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when not connected, 1 for Wi-Fi and 2 for any other connected type.
     */
    public int getNetType() {
        if (!isConnected()) {
            return 0;
        }

        int mNetType = networkInfo.getType();
        if (mNetType == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else {
            return 2;
        }
    }
}
