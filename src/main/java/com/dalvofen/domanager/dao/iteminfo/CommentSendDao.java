/*
 * Posts a new comment as a form request and reports the outcome asynchronously through
 * CommentListener. The body is built only when Volley asks for it, from the current account ID,
 * the device language, the Base64 text and a name and value pair chosen by the caller. Any HTTP
 * success counts as success, because the reply body is not read.
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.HashMap;
import java.util.Map;

public class CommentSendDao extends BaseDao {

    final String suffUrl = "commentSend";

    public interface CommentListener {
        public void onSuccess();

        public void onError(AppException error);
    }

    /**
     * Returns at once. One of the listener methods runs later, when Volley delivers the result,
     * and a null listener is allowed.
     */
    public void postFeedback(final String content, final String fromName, final String fromNum, final CommentListener commentListener) {
        String url = getBase() + this.suffUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String jsonobj) {

                if (commentListener != null) {
                    commentListener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (commentListener != null) {
                    commentListener.onError(new AppException(error.getMessage()));
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                String uid = GlobalContext.getInstance().getCurrentAccountId();
                String language = TimeUtility.getLanguage();
                params.put("userID", uid);
                params.put("language", language);
                try {
                    // Base64 over the UTF-8 bytes keeps arbitrary text intact in the form body. If
                    // encoding throws, the content field is left out and the request is still
                    // sent.
                    params.put("content", Base64Util.encode(content, "UTF-8"));
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                // fromName is used as the parameter name itself, so fromName "x" with fromNum "7"
                // adds x=7. type_id is derived from the same name.
                params.put(fromName, fromNum);
                params.put("type_id", "" + translateFromname(fromName));
                return params;
            }

        };

        // A timed-out attempt is not retried, so the server receives each comment at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0F));
        // Add the request to the RequestQueue.

        MyVolley.getInstance(null).getRequestQueue().add(stringRequest);
    }
}
