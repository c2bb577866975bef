/*
 * Posts a list of device beans to the getFrameDownloadProgress endpoint for one frame id, then
 * hands the parsed FrameDevListBean or an AppException to a listener the caller supplies. post()
 * builds a Volley StringRequest, queues it and returns at once. The request's getParams override
 * serializes the devices, wrapped in DownloadPost, into a JSON "content" form field beside the
 * account id and mid. The response callback turns a JSON parse failure or a Volley error into
 * onError.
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
import com.dalvofen.domanager.bean.frameInfo.FrameDevBean;
import com.dalvofen.domanager.bean.frameInfo.FrameDevListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FrameDownloadDao extends BaseDao {
    final String suffUrl = "getFrameDownloadProgress";

    /**
     * Results arrive only through listener, and listener may be null to send without a reply. mid
     * travels as its own form field, not inside the JSON content.
     */
    public void post(final String mid, final ArrayList<FrameDevBean> devBeans, final downloadListener listener) {

        String url = getBase() + suffUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobj) {
                XLUtil.logDebug("FrameDownloadDao rtn jsonobj=" + jsonobj);
                FrameDevListBean bean = null;
                Gson gson = new Gson();
                try {
                    bean = gson.fromJson(jsonobj, FrameDevListBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);
                    if (listener != null) {
                        listener.onError(new AppException(e.getMessage()));
                    }
                    return;
                }
                // An empty body leaves bean null, and then neither callback fires.
                if (listener != null && bean != null) {
                    listener.onSuccess(bean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(new AppException(error.getMessage()));
                }
            }
        }) {
            // Volley calls this when it builds the form body, so devBeans is read at that point
            // rather than when post() runs. devBeans must be non-null, because the addAll in
            // DownloadPost reads it.
            @Override
            protected Map<String, String> getParams() {
                DownloadPost post = new DownloadPost(devBeans);
                Gson gson = new Gson();
                String jsonStr = "";
                try {
                    jsonStr = gson.toJson(post);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                XLUtil.logDebug("FrameDownloadDao jsonStr=" + jsonStr);

                Map<String, String> params = new HashMap<>();
                // The current account id is also read at body-building time, not when post() is
                // called.
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("mid", mid);
                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                return params;
            }
        };

        // With timeout T and backoff multiplier 1, a timed-out attempt is retried up to three
        // times and the timeout doubles on each retry: T, 2T, 4T, 8T. Each retry sends the same
        // form body again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1));
        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(stringRequest);

    }

    /**
     * Wrapper that makes Gson write the list under a data key, as {"data":[...]}. The constructor
     * copies the elements into a list of its own.
     */
    class DownloadPost {
        public ArrayList<FrameDevBean> data = new ArrayList<>();

        public DownloadPost(ArrayList<FrameDevBean> bs) {
            data.addAll(bs);
        }
    }

    public interface downloadListener {
        void onSuccess(FrameDevListBean jsonobj);

        void onError(AppException e);
    }
}
