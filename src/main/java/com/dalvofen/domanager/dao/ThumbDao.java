/*
 * Fetches the getGlobalAddr endpoint asynchronously, parses the reply with Gson into a ThumbBean
 * and hands it to a ThumbListener. The only query parameter added is callback, holding the value
 * of XLUtil.getCurrentUnixMillTime. Parse errors, an empty body and Volley errors all go to
 * onError, and a null listener is allowed.
 */
package com.dalvofen.domanager.dao;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.ThumbBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

public class ThumbDao extends BaseDao {

    final String suffUrl = "getGlobalAddr";
    String access_token;

    public ThumbDao() {

    }

    /**
     * Returns right after queueing, and Volley calls the listener later. A null response body
     * produces no callback at all.
     */
    public void request(final ThumbListener listener) {
        String url = getBaseUrl(getBase() + suffUrl);
        url += "&callback=" + XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("ThumbDao url =" + url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener< String >() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            ThumbBean retJson = null;
                            Gson gson = new Gson();
                            try {
                                // A parse error calls onError and returns. An empty body also
                                // gives null, which is reported through onError below.
                                retJson = gson.fromJson(response, ThumbBean.class);
                            } catch (JsonSyntaxException e) {
                                XLUtil.printStackTrace(e);
                                if (listener != null) {
                                    listener.onError(new AppException(e.getMessage()));
                                }
                                return;
                            }


                            if (retJson != null) {
                                if (listener != null) {
                                    listener.onSuccess(retJson);
                                }
                            } else if (listener != null) {
                                listener.onError(new AppException("Empty response"));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(new AppException(error.getMessage()));
                }
            }
        });

        // Retries are fixed at 3 here, so one call can reach the server up to 4 times. Each
        // attempt gets the same HTTP_TIMEOUT because the multiplier is 1.0f.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                3, /*1 is nromal*/1.0f));
        MyVolley.getInstance(null).getRequestQueue().
                add(stringRequest);

    }


    /**
     * One of these methods runs per request, unless the body is null.
     */
    public interface ThumbListener{
        void onSuccess(ThumbBean t);
        void onError(AppException t);
    }
}
