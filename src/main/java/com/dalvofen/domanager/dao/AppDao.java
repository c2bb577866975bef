/*
 * Fetches enterprise details with a blocking GET, parses the JSON into a JsonAppBean, and decodes
 * the IntroduceCH and IntroduceEN texts from Base64 as UTF-8 before returning. The query
 * parameters, timeouts and error handling match the other blocking DAO calls. That means a single
 * attempt, an 80 second wait, cancellation on failure, and AppException for any request error or
 * bad JSON.
 */
package com.dalvofen.domanager.dao;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.JsonAppBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class AppDao extends BaseDao {

    final String suffUrl = "getEnterpriseDetail";

    public AppDao() {
    }

    public JsonAppBean getAppInfo() throws AppException {
        String url = getBaseUrl(getBase() + suffUrl);

        url += "&" + "callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        XLUtil.logDebug("AppDao getAppInfo url =" + url);

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET, url, future, future);

        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, 1.0f));

        MyVolley.getInstance(null).getRequestQueue().add(request);
        String response = null;
        try {
            // Waits at most 80 seconds. An interrupt restores the thread's flag and any other
            // failure cancels the queued request; both surface as AppException.
            response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AppException(e.getMessage());
        } catch (Exception e) {
            request.cancel();
            throw new AppException(e.getMessage());
        }
        JsonAppBean value = null;
        if (null != response) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, JsonAppBean.class);
            }
            catch ( JsonSyntaxException e){
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }
        // Decoding runs only on a parsed result. Empty or null introduction strings are left as
        // they are, since TextUtils.isEmpty treats both as empty.
        if (value != null) {
            // introductions arrive Base64-encoded
            if (!TextUtils.isEmpty(value.getData().getIntroduceCH()))
                value.getData().setIntroduceCH(
                        Base64Util.decode(value.getData().getIntroduceCH(),
                                "UTF-8"));
            if (!TextUtils.isEmpty(value.getData().getIntroduceEN()))
                value.getData().setIntroduceEN(
                        Base64Util.decode(value.getData().getIntroduceEN(),
                                "UTF-8"));
        }

        // Returns null when no response string was received.
        return value;
    }
}
