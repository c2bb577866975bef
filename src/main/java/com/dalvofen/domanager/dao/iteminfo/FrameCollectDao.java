/*
 * Sends a collect action for one frame, identified by its mid, with an asynchronous GET. It
 * reports the parsed RtnMsgBean together with the original FrameBean to a FrameCollectListener.
 * Passing the FrameBean back lets the caller tie the reply to the item it acted on without keeping
 * its own state.
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

public class FrameCollectDao extends BaseDao {

    final String suffUrl = "collectFrame";

    public interface FrameCollectListener {
        void onSuccess(RtnMsgBean rtnMsgBean, FrameBean frameBean);

        void onError(AppException error);
    }

    /**
     * frameBean must be non-null, because getMid is read at once on the calling thread, before any
     * request exists.
     */
    public void collect(final FrameBean frameBean, final FrameCollectListener listener) {
        String url = getBaseUrl(getBase() + this.suffUrl);

        url += "&mid=" + frameBean.getMid() + "&callback=" + XLUtil.getCurrentUnixMillTime();

        XLUtil.logDebug("FrameCollectDao url =" + url);

        StringRequest jsStrReq = new StringRequest(Request.Method.GET, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String
                                           res) {

                // A null body triggers neither callback.
                if (res != null) {
                    RtnMsgBean rtnMsgBean = null;

                    Gson gson = new Gson();
                    try {
                        rtnMsgBean = gson.fromJson(res, RtnMsgBean.class);
                    } catch (JsonSyntaxException e) {
                        XLUtil.printStackTrace(e);
                        if (listener != null) {
                            // Only the parse error's message is passed on; the raw body is not.
                            listener.onError(new AppException(e.getMessage()));
                        }
                        return;
                    }

                    // Gson returns null for an empty body, which is reported through onError. rtn is
                    // not checked here, so the listener must inspect rtnMsgBean.
                    if (rtnMsgBean != null) {
                        if (listener != null) {
                            listener.onSuccess(rtnMsgBean, frameBean);
                        }
                    } else if (listener != null) {
                        listener.onError(new AppException("Empty response"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError
                                                error) {
                if (listener != null) {
                    listener.onError(new AppException(error.getMessage()));
                }
            }
        });

        // The GET is retried up to 3 times, with the timeout doubling on each attempt (T, 2T, 4T,
        // 8T), so a slow server may receive the same collect action more than once.
        jsStrReq.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1.0F));

        MyVolley.getInstance(null).getRequestQueue().add(jsStrReq);
    }


}
