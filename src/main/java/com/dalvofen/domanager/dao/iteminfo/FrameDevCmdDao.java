/*
 * Adds devices to, or removes them from, a frame's associated list with an asynchronous form POST,
 * and passes the parsed RtnMsgBean plus the same device list to an FDCmdListener. add and delete
 * build identical bodies and differ only in the endpoint. The body holds userID from the current
 * account, mid, and content, which carries the device numbers as JSON made through DataPost.
 * Either method returns at once, one listener method runs when Volley delivers the result, and the
 * server's rtn is left for the listener to check.
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FrameDevCmdDao extends BaseDao {

    final String suffUrl = "addFrameAssociatedDev";
    final String suffUrl2 = "removeFrameAssociatedDev";

    public interface FDCmdListener {
        void onSuccess(RtnMsgBean rtnMsgBean, ArrayList<String> devnos);

        void onError(AppException error);
    }

    /**
     * devnos must be non-null and is read when Volley builds the body, not at this call, so any
     * changes made to it in between are what gets sent. onSuccess gets the same list object back.
     */
    public void add(final String mid, final ArrayList<String> devnos, final FDCmdListener listener) {
        String url = getBase() + this.suffUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String jsonobj) {
                XLUtil.logDebug("FrameDevCmdDao rtn jsonobj=" + jsonobj);

                RtnMsgBean bean;
                Gson gson = new Gson();
                try {
                    // An empty reply parses to null without an exception, so onSuccess can receive
                    // a null bean.
                    bean = gson.fromJson(jsonobj, RtnMsgBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);
                    if (listener != null) {
                        listener.onError(new AppException(e.getMessage()));
                    }
                    return;
                }
                if (listener != null) {
                    // The listener, not this class, must test the bean's rtn, because a non-zero
                    // rtn still arrives through onSuccess.
                    listener.onSuccess(bean, devnos);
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

            @Override
            protected Map<String, String> getParams() {
                // Wrapping the list gives the JSON the shape {"data":[...]}, so devnos ["A1","B2"]
                // becomes {"data":["A1","B2"]}.
                DataPost dataPost = new DataPost(devnos);

                String jsonStr = "";
                Gson gson = new Gson();
                try {
                    // If serialisation fails, the body still goes out with an empty content
                    // string.
                    jsonStr = gson.toJson(dataPost);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                XLUtil.logDebug("FrameDevCmdDao jsonStr=" + jsonStr);

                Map<String, String> params = new HashMap<String, String>();

                // The account ID is read when the body is built, so a switch of account before
                // sending changes the userID that is sent.
                String uid = GlobalContext.getInstance().getCurrentAccountId();
                params.put("userID", uid);
                params.put("mid", mid);
                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                return params;
            }

        };

        // A timed-out attempt is not retried, so the server receives each request at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0F));
        // Add the request to the RequestQueue.
        MyVolley.getInstance(null).getRequestQueue().add(stringRequest);
    }

    /**
     * Gives the posted JSON its single data key. The constructor copies the caller's entries, so
     * the serialised list is a snapshot taken when the body is built.
     */
    class DataPost {
        public ArrayList<String> data = new ArrayList<String>();

        public DataPost(ArrayList<String> devnos) {
            data.addAll(devnos);
        }
    }

    /**
     * Mirror of add against the removal endpoint, with the same body, parsing and listener
     * behaviour; onSuccess again gets the caller's devnos.
     */
    public void delete(final String mid, final ArrayList<String> devnos, final FDCmdListener listener) {
        String url = getBase() + this.suffUrl2;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String jsonobj) {
                XLUtil.logDebug("FrameDevCmdDao rtn jsonobj=" + jsonobj);

                RtnMsgBean bean;
                Gson gson = new Gson();
                try {
                    bean = gson.fromJson(jsonobj, RtnMsgBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);
                    if (listener != null) {
                        listener.onError(new AppException(e.getMessage()));
                    }
                    return;
                }

                if (listener != null) {
                    listener.onSuccess(bean, devnos);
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

            @Override
            protected Map<String, String> getParams() {
                DataPost dataPost = new DataPost(devnos);

                String jsonStr = "";
                Gson gson = new Gson();
                try {
                    jsonStr = gson.toJson(dataPost);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                XLUtil.logDebug("FrameDevCmdDao jsonStr=" + jsonStr);

                Map<String, String> params = new HashMap<String, String>();

                String uid = GlobalContext.getInstance().getCurrentAccountId();
                params.put("userID", uid);
                params.put("mid", mid);
                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                return params;
            }

        };

        // Uses the same retry policy as add, so a timed-out delete follows the same attempt
        // pattern.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0F));
        // Add the request to the RequestQueue.
        MyVolley.getInstance(null).getRequestQueue().add(stringRequest);
    }
}
