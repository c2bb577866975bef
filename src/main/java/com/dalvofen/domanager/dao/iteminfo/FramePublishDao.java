/*
 * Publishes one frame, identified by mid, to a list of device numbers through a form POST to the
 * framePublish endpoint. post() queues a Volley StringRequest and returns at once. The request's
 * getParams override packs mid and the devices as JSON into a "content" field, next to the account
 * id and values from TimeUtility and calcServer(). The reply is parsed as an RtnMsgBean and passed
 * back with the same device list; a Volley error goes to onError instead.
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
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FramePublishDao extends BaseDao {
    final String suffUrl = "framePublish";

    /**
     * devnos is both sent and handed back to onSuccess, so the caller can match a reply to the
     * devices it published to.
     */
    public void post(final String mid, final List<String> devnos, final PublishListener publishListener) {

        String url = getBase() + suffUrl;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobj) {
                RtnMsgBean rtnMsgBean = null;
                Gson gson = new Gson();
                try {
                    // A parse failure is only logged. rtnMsgBean then stays null, and onSuccess is
                    // still called, the same as for an empty body. The listener must therefore
                    // check for null and read the bean's own status.
                    rtnMsgBean = gson.fromJson(jsonobj, RtnMsgBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);
                }
                if (publishListener != null) {
                    publishListener.onSuccess(rtnMsgBean, devnos);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (publishListener != null) {
                    publishListener.onError(new AppException(error.getMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                PublishPost post = new PublishPost(mid, devnos);
                Gson gson = new Gson();
                String jsonStr = "";
                try {
                    jsonStr = gson.toJson(post);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                XLUtil.logDebug("FramePublishDao jsonStr=" + jsonStr);

                Map<String, String> params = new HashMap<>();

                // Unlike the download and save requests, mid is not a separate field here; it
                // travels only inside content.
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("GMT", TimeUtility.getGMT());
                params.put("GMTsub", TimeUtility.getGMTsub());
                params.put("server2", calcServer());
                params.put("language", TimeUtility.getLanguage());

                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                return params;
            }
        };

        // HTTP_RETRY retries, with the timeout doubling on each one because the backoff multiplier
        // is 1. Each retry sends the same publish body again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));
        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(stringRequest);

    }

    /**
     * Gson writes this as an object with a devices array and a mid string. The constructor copies
     * ds, so ds must be non-null.
     */
    class PublishPost {
        public ArrayList<String> devices = new ArrayList<>();
        public String mid;

        public PublishPost(String mid, List<String> ds) {
            devices.addAll(ds);
            this.mid = mid;
        }
    }

    public interface PublishListener {
        void onSuccess(RtnMsgBean jsonobj, List<String> devs);

        void onError(AppException e);
    }
}
