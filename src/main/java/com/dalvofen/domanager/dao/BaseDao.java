/*
 * Supplies the shared parts of every DAO request: the base server address, the timeout and retry
 * constants, and the query string of system and user parameters appended to an endpoint.
 */
package com.dalvofen.domanager.dao;

import android.net.Uri;

import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

public class BaseDao {

    /**
     * The TIMEOUT values are milliseconds for Volley's DefaultRetryPolicy. The FUTURE values are
     * the matching waits in seconds for RequestFuture.get: 80000 ms pairs with 80 s, and 120000 ms
     * with 120 s.
     */
    public static final int HTTP_TIMEOUT = 80000;
    public static final int HTTP_TIMEOUT_LONG = 120000;
    public static final int HTTP_FUTURE = 80;
    public static final int HTTP_FUTURE_LONG = 120;
    /**
     * Zero retries, so each request is tried exactly once.
     */
    public static final int HTTP_RETRY = 0;

    public static final String DEVICE_FROMNAME = "devno";
    public static final String PLAY_FROMNAME = "playid";
    public static final String AD_FROMNAME = "adid";

    protected String getBase() {
        return Config.baseUrl;
    }

    /**
     * System parameters must come first, because getSystemInfoUrl opens the query with '?' and
     * addUserInfoUrl continues it with '&'. org should therefore be a bare endpoint with no query
     * of its own.
     */
    protected String getBaseUrl(String org) {
        String url = getSystemInfoUrl(org);
        url = addUserInfoUrl(url);
        return url;
    }

    public String calcServer(){
        return Config.baseUrl;
    }

    protected String getSystemInfoUrl(String org) {
        // Only peerID, imei and os are URL-encoded; the other values are inserted exactly as
        // returned.
        String url = org + "?productID="
                + 10031 + "&version="
                + XLUtil.getSelfAppVersion(GlobalContext.getInstance())
                + "&versionCode="
                + XLUtil.getSelfAppVersionCode(GlobalContext.getInstance())
                + "&peerID="
                + Uri.encode(XLUtil.getPeerid(GlobalContext.getInstance()))
                + "&imei=" + Uri.encode(XLUtil.getIMEI(GlobalContext.getInstance()))
                + "&os=" + Uri.encode(XLUtil.getOSVersion())
                + "&server2=" + calcServer()
                + "&language="+ TimeUtility.getLanguage()
                + "&GMT="+ TimeUtility.getGMT() + "&GMTsub=" + TimeUtility.getGMTsub();
        return url;
    }

    protected String addUserInfoUrl(String org) {
        String url = org + "&userID=" + GlobalContext.getInstance().getCurrentAccountId();
        return url;
    }


    /**
     * Maps PLAY_FROMNAME to 1 and every other value to 0. src must not be null, because equals is
     * called on it.
     */
    protected int translateFromname(String src){
        int res = 0;
        if(src.equals(PLAY_FROMNAME)) {
            res = 1;
        }

        return res;
    }

}
