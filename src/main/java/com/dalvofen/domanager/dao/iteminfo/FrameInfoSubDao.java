/*
 * Fetches the content list of one sub-area of a frame with a GET to getSubFrameInfo and passes the
 * parsed FrameInfoSubContentListBean or an AppException to a listener. The URL carries mid, subID
 * and a millisecond timestamp. The request is queued and the method returns at once. A null body
 * is dropped without a callback, and an empty body is reported as an error.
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
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

public class FrameInfoSubDao extends BaseDao {
    final String suffUrl = "getSubFrameInfo";

    public void request(final String mid, final String subID, final FrameInfoListener listener) {
        String url = getBaseUrl(getBase() + suffUrl);
        // mid and subID are concatenated as given, so a null argument appears in the query as the
        // text null. The timestamp makes repeated calls for the same sub-area use distinct URLs.
        url += "&mid=" + mid + "&subID=" + subID + "&callback=" + XLUtil.getCurrentUnixMillTime();
        XLUtil.logDebug("FrameInfoSubDao url =" + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With no body there is nothing to parse, and neither callback fires.
                if (response == null)
                    return;
                FrameInfoSubContentListBean value = null;
                Gson gson = new Gson();
                try {
                    // A malformed body throws JsonSyntaxException. That exception is caught below
                    // and becomes onError with the parser's message.
                    value = gson.fromJson(response, FrameInfoSubContentListBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);
                    if (listener != null)
                        listener.onError(new AppException(e.getMessage()));
                    return;
                }

                // An empty body parses to null and becomes an "Empty response" error, so onSuccess
                // only ever receives a non-null list bean.
                if (value != null) {
                    if (listener != null) {
                        listener.onSuccess(value);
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

        // Up to four attempts in all, and the timeout doubles after each one that times out.
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1));
        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(request);
    }

    public interface FrameInfoListener {
        public void onSuccess(FrameInfoSubContentListBean jsonobj);

        public void onError(AppException e);
    }
}
