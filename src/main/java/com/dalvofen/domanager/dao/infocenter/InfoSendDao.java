/*
 * Posts a feedback message to the server and reports the result through a feedBackListener.
 * postFeedback builds a form POST to the feedback endpoint. Volley calls getParams later to fill
 * the body with the account id, language, Base64 text and category. The request goes on the shared
 * Volley queue and the method returns at once.
 */
package com.dalvofen.domanager.dao.infocenter;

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

public class InfoSendDao extends BaseDao {
    final String suffUrl = "feedBackSend";

    public InfoSendDao() {
    }

    public interface feedBackListener {
        void onSuccess();

        void onError(AppException exception);
    }

    /**
     * @param itemid   消息分类
     */
    public void postFeedback(final String content, final String itemid, final feedBackListener feedBackListener) {
        // getBaseUrl is not applied here, so all fields travel in the form body instead of the
        // query string.
        String reqUrl = getBase() + suffUrl;
        StringRequest strictRequest = new StringRequest(Request.Method.POST,
                reqUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonobj) {
                        // Any response body counts as success; its content is not examined.
                        if (feedBackListener != null)
                            feedBackListener.onSuccess();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (feedBackListener != null)
                            feedBackListener.onError(new AppException(error.getMessage()));
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("language", TimeUtility.getLanguage());
                try {
                    // If encoding throws, the content field is left out and the request is still
                    // sent without it.
                    params.put("content", Base64Util.encode(content, "UTF-8"));
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                // path is always sent as "1".
                params.put("path", "1");
                params.put("item", itemid);
                return params;
            }
        };
        // A timed-out attempt is not retried, so the server receives each request at most once.
        strictRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));
        // Unlike CmdSendDao, this uses the main request queue with no tag, so clearCommand cannot
        // cancel it.
        MyVolley.getInstance(null).getRequestQueue().add(strictRequest);
    }


}
