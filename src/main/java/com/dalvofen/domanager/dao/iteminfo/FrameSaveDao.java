/*
 * Saves edits to one sub-area of a frame through the frameUpdate endpoint, in two forms: postSub
 * sends a list of content items and postBg sends a background bean. Both build a form POST whose
 * fields are the same except type, which is "sub" or "bg", and content, which holds the JSON of
 * SubPost or BgPost wrapping the payload under data. The reply is parsed into a FrameRtnBean and
 * passed back with a value the caller gave, either the thumb string or the background bean, so the
 * listener can apply it once the save is done.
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
import com.dalvofen.domanager.bean.frameInfo.FrameInfoBgBean;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;
import com.dalvofen.domanager.bean.frameInfo.FrameRtnBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FrameSaveDao extends BaseDao {
    final String suffUrl = "frameUpdate";

    /**
     * thumb is not sent to the server. It is only returned to saveListener together with the
     * reply.
     */
    public void postSub(final String mid, final String subID, final String thumb, final ArrayList<FrameInfoSubContentBean> frameInfoSubContentBeen, final SaveListener saveListener) {

        String url = getBase() + suffUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobj) {
                // No initial value is needed because the catch block returns. An empty body still
                // reaches onSuccess as null.
                FrameRtnBean frameRtnBean;
                Gson gson = new Gson();
                try {
                    frameRtnBean = gson.fromJson(jsonobj, FrameRtnBean.class);
                } catch (JsonSyntaxException e) {
                    XLUtil.printStackTrace(e);

                    if (saveListener != null)
                        saveListener.onError(new AppException(e.getMessage()));
                    return;
                }

                // onSuccess does not look at the server's return code. The listener must check the
                // bean itself.
                if (saveListener != null) {
                    saveListener.onSuccess(frameRtnBean, thumb);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (saveListener != null) {
                    saveListener.onError(new AppException(error.getMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                SubPost subPost = new SubPost(frameInfoSubContentBeen);
                Gson gson = new Gson();
                String jsonStr = "";
                try {
                    jsonStr = gson.toJson(subPost);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                XLUtil.logDebug("FrameSaveDao jsonStr=" + jsonStr);

                Map<String, String> params = new HashMap<>();
                // These common fields match the publish request and are read at send time.
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("GMT", TimeUtility.getGMT());
                params.put("GMTsub", TimeUtility.getGMTsub());
                params.put("server2", calcServer());
                params.put("language", TimeUtility.getLanguage());

                params.put("mid", mid);
                params.put("subID", subID);
                // type tells the shared frameUpdate endpoint which kind of content arrives; postBg
                // sends "bg" instead.
                params.put("type", "sub");
                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                return params;
            }
        };

        // HTTP_RETRY retries, with the timeout doubling each time; each retried save sends the
        // same body again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));
        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(stringRequest);
    }


    /**
     * Same request as postSub, except the payload is one background bean and the type is "bg". Its
     * response handling also differs.
     */
    public void postBg(final String mid, final String subID, final FrameInfoBgBean frameInfoBgBean, final SaveBgListener saveListener) {

        String url = getBase() + suffUrl;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobj) {
                FrameRtnBean frameRtnBean = null;
                Gson gson = new Gson();
                try {
                    frameRtnBean = gson.fromJson(jsonobj, FrameRtnBean.class);
                } catch (JsonSyntaxException e) {
                    // Unlike postSub, a parse failure does not call onError. frameRtnBean stays
                    // null and onSuccess still fires.
                    XLUtil.printStackTrace(e);
                }

                if (saveListener != null) {
                    // The bean that was sent is passed back, so the listener knows which
                    // background the reply belongs to.
                    saveListener.onSuccess(frameRtnBean, frameInfoBgBean);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (saveListener != null) {
                    saveListener.onError(new AppException(error.getMessage()));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // BgPost wraps the single bean, so content takes the form {"data":{...}}.
                BgPost subPost = new BgPost(frameInfoBgBean);
                Gson gson = new Gson();
                String jsonStr = "";
                try {
                    jsonStr = gson.toJson(subPost);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                XLUtil.logDebug("FrameSaveDao jsonStr=" + jsonStr);

                Map<String, String> params = new HashMap<>();
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("GMT", TimeUtility.getGMT());
                params.put("GMTsub", TimeUtility.getGMTsub());
                params.put("server2", calcServer());
                params.put("language", TimeUtility.getLanguage());

                params.put("mid", mid);
                params.put("subID", subID);
                params.put("type", "bg");
                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));
        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(stringRequest);
    }

    /**
     * Gson writes the list under a data key, as {"data":[...]}. The list is held by reference, not
     * copied.
     */
    class SubPost {
        public ArrayList<FrameInfoSubContentBean> data;

        public SubPost(ArrayList<FrameInfoSubContentBean> l) {
            data = l;
        }
    }

    /**
     * Same data-key wrapper for a single background bean.
     */
    class BgPost {
        public FrameInfoBgBean data;

        public BgPost(FrameInfoBgBean l) {
            data = l;
        }
    }

    public interface SaveListener {
        void onSuccess(FrameRtnBean jsonobj, String thumb);

        void onError(AppException e);
    }

    public interface SaveBgListener {
        void onSuccess(FrameRtnBean jsonobj, FrameInfoBgBean bg);

        void onError(AppException e);
    }
}
