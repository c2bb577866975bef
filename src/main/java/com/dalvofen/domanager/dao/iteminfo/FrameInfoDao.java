/*
 * Fetches the main info of one frame with a GET to getMainFrameInfo and reports the parsed
 * FrameRtnBean or an AppException to a listener. request() appends the frame's mid and a
 * millisecond timestamp to the URL from getBaseUrl, queues the request and returns at once. The
 * Volley callbacks do the Gson parsing.
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.frameInfo.FrameRtnBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

public class FrameInfoDao extends BaseDao {
    final String suffUrl = "getMainFrameInfo";

    public void request(final FrameBean frameBean, final FrameInfoListener listener) {
        String url = getBaseUrl(getBase() + suffUrl);
        // frameBean is read here, before the request is queued, so it must be non-null. The
        // callback value is the current time in milliseconds, so two calls for the same mid
        // produce different URLs.
        url += "&mid=" + frameBean.getMid() + "&callback=" + XLUtil.getCurrentUnixMillTime();

        XLUtil.logDebug("FrameInfoDao url =" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body ends the call without firing either callback.
                if (response == null) return;

                FrameRtnBean rtnBean = null;
                Gson gson = new Gson();
                try {
                    rtnBean = gson.fromJson(response, FrameRtnBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);

                    if (listener != null)
                        listener.onError(new AppException(e.getMessage()));
                    return;
                }

                // Gson gives null for an empty body. That case is reported as an "Empty response"
                // error, not as a success.
                if (rtnBean != null) {
                    if (listener != null) {
                        listener.onSuccess(rtnBean);
                    }
                } else if (listener != null) {
                    listener.onError(new AppException("Empty response"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null)
                    listener.onError(new AppException(error.getMessage()));
            }
        });

        // Three retries with backoff multiplier 1 make up to four attempts, with timeouts T, 2T,
        // 4T and 8T.
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1));
        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(request);
    }

    public interface FrameInfoListener {
        public void onSuccess(FrameRtnBean jsonobj);

        public void onError(AppException e);
    }
}
