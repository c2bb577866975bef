/*
 * Sends user feedback to the server as an asynchronous form POST and reports the outcome through a
 * feedBackListener. Unlike the blocking DAO calls, the URL has no query string. The user id,
 * category, language and Base64-encoded content are sent as form parameters, built when Volley
 * asks for the request body.
 */
package com.dalvofen.domanager.dao;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackDao extends BaseDao {
    final String suffUrl = "feedBackSend";

    public FeedbackDao() {
    }

    /**
     * Returns as soon as the request is queued. feedBackListener may be null, in which case the
     * outcome is dropped.
     */
    public void postFeedback(final String category, final String content, final feedBackListener feedBackListener) {
        String url = getBase() + suffUrl;

        // Converted once, before the request exists, so getParams only reads the final integer.
        final int categoryInteger = StringUtility.TransferStrFeedbackType(category);

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonobj) {
                        // Any response body counts as success; its content is not examined.
                        if (feedBackListener != null)
                            feedBackListener.onSuccess();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, including a timeout on the single attempt, reach the listener
                // wrapped in AppException.
                if (feedBackListener != null)
                    feedBackListener.onError(new AppException(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("category", categoryInteger + "");

                params.put("language", TimeUtility.getLanguage()); //language
                // If encoding fails, the content parameter is omitted and the remaining parameters
                // are still sent.
                try {
                    params.put("content", Base64Util.encode(content, "UTF-8")); //content
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                // path and item are always sent as the fixed value 0.
                params.put("path", "0");
                params.put("item", "0");
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, 1.0f));

        MyVolley.getInstance(null).getRequestQueue().add(request);
    }

    /**
     * Receives the result of postFeedback: onSuccess for any server response, or onError carrying
     * the Volley error message.
     */
    public interface feedBackListener {
        public void onError(AppException e);

        public void onSuccess();
    }


}
