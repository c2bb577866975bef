/*
 * Fetches the current user's account details with a blocking GET and parses the JSON reply into a
 * JsonAccountBean. The URL carries the shared device, version and user query parameters from the
 * base class, plus a timestamp.
 */
package com.dalvofen.domanager.dao;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.JsonAccountBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class AccountDao extends BaseDao {

    final String suffUrl = "getUserDetail";

    public AccountDao() {
    }

    public JsonAccountBean getAccount() throws AppException {
        String url = getBaseUrl(getBase() + suffUrl);

        // The millisecond timestamp makes each request URL differ from the previous one.
        url += "&" + "callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        XLUtil.logDebug("AccountDao getAccount url =" + url);

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET, url, future, future);

        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, 1.0f));

        MyVolley.getInstance(null).getRequestQueue().add(request);
        String response = null;
        try {
            // Blocks the calling thread for up to HTTP_FUTURE (80) seconds. Separately, the retry
            // policy allows 80000 ms for the single attempt.
            response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers further up can still see the
            // interrupt.
            Thread.currentThread().interrupt();
            throw new AppException(e.getMessage());
        } catch (Exception e) {
            // On a timeout or request error, the request is cancelled so it does not stay in the
            // queue after the caller has given up.
            request.cancel();
            throw new AppException(e.getMessage());
        }
        JsonAccountBean value = null;
        if (null != response) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, JsonAccountBean.class);
            }
            catch ( JsonSyntaxException e){
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }

        // Null if the future produced no response string; malformed JSON raises AppException
        // instead.
        return value;
    }
}
