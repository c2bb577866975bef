/*
 * Asks the server which device IDs are selected and which are not for one frame, using an
 * asynchronous GET keyed by mid, and hands back a FrameDevCountRtnBean through
 * FrameDevCountListener. Parse failures and transport errors go to onError, and a null body calls
 * neither method.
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
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;

public class FrameDevCountDao extends BaseDao {

    final String suffUrl = "getFrameAssociatedDevTotalList";

    public interface FrameDevCountListener {
        void onSuccess(FrameDevCountRtnBean rtnMsgBean);

        void onError(AppException error);
    }

    /**
     * frameBean must be non-null, because its mid is read on the calling thread before the request
     * is queued.
     */
    public void request(final FrameBean frameBean, final FrameDevCountListener listener) {
        String url = getBaseUrl(getBase() + this.suffUrl);

        url += "&mid=" + frameBean.getMid() + "&callback=" + XLUtil.getCurrentUnixMillTime();

        XLUtil.logDebug("FrameDevCountDao url =" + url);

        StringRequest jsStrReq = new StringRequest(Request.Method.GET, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String
                                           res) {

                if (res != null) {
                    FrameDevCountRtnBean rtnMsgBean = null;

                    Gson gson = new Gson();
                    try {
                        rtnMsgBean = gson.fromJson(res, FrameDevCountRtnBean.class);
                    } catch (JsonSyntaxException e) {
                        XLUtil.printStackTrace(e);
                        // Only the parse error's message reaches the listener.
                        if (listener != null) {
                            listener.onError(new AppException(e.getMessage()));
                        }
                        return;
                    }

                    // An empty body parses to null, which is reported through onError. rtn is
                    // passed through unchecked, so the listener must test it.
                    if (rtnMsgBean != null) {
                        if (listener != null) {
                            listener.onSuccess(rtnMsgBean);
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

        // Allows up to 3 retries, with the timeout doubling on each one (T, 2T, 4T, 8T), before
        // onErrorResponse fires.
        jsStrReq.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1.0F));

        MyVolley.getInstance(null).getRequestQueue().add(jsStrReq);
    }

    /**
     * Gson fills these fields by matching JSON keys to their names. A key missing from the reply
     * leaves its list null or rtn at 0, so an absent rtn reads as success.
     */
    public class FrameDevCountRtnBean {
        public int rtn;
        public ArrayList<String> dataIDselect;
        public ArrayList<String> dataIDunselect;
        public String msg;
    }
}
