/*
 * Sends a publish command to the server as an asynchronous Volley form POST and reports the parsed
 * reply through a listener. The inner PublishPost and OntimePost classes flatten a
 * PublishContentBean into plain strings and lists. Gson turns these into the JSON placed in the
 * "content" form field, next to the account, command, time-zone, server and language fields. post
 * returns at once, and the body is built only when Volley asks for the form parameters. The result
 * or error arrives later through publishListener.
 */
package com.dalvofen.domanager.dao.publish;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PublishDao extends BaseDao {
    final String suffUrl  = "advPublish";

    /**
     * Gson serializes this class field by field, so each public field name is a JSON key in the
     * posted content; renaming one changes what the server receives.
     */
    class PublishPost {
        public PublishPost(PublishContentBean publishContentBean) {
            for (DeviceBean deviceBean : publishContentBean.getDeviceBeans()) {
                devices.add(deviceBean.getDevno());
            }

            for (PlayBean playBean : publishContentBean.getPlayBeans()) {
                adverts.add(playBean.getid());
            }

            // Values become text through "" + value, so a value 5 is sent as "5" and a null object
            // as the text "null".
            fromFreeDate = "" + publishContentBean.getFreeDateBegin();
            toFreeDate = "" + publishContentBean.getFreeDateEnd();

            fromPriorityTime = "" + publishContentBean.getProrityTime();
            toPriorityTime = "" + publishContentBean.getProrityTimeEnd();

            for (OntimeBean ontimeBean : publishContentBean.getOntimeBeans()) {
                ontimes.add(new OntimePost(ontimeBean));
            }
        }

        public ArrayList<String> devices = new ArrayList<>();
        public ArrayList<String> adverts = new ArrayList<>();
        public String fromFreeDate;
        public String toFreeDate;
        public String fromPriorityTime;
        public String toPriorityTime;
        public ArrayList<OntimePost> ontimes = new ArrayList<>();

    }

    /**
     * One timed play window per OntimeBean, turned into strings the same way as PublishPost.
     */
    class OntimePost {
        public OntimePost( OntimeBean ontimeBean) {
            fromDate = "" + ontimeBean.getStartDate();
            toDate = "" + ontimeBean.getEndDate();
            fromTime = "" + ontimeBean.getStartTime();
            toTime = "" + ontimeBean.getEndTime();
            // A times of -1 is sent as "NaN" and any other count as its decimal text; e.g. 3 gives
            // "3".
            times = ontimeBean.getTimes() == -1 ? "NaN" : "" + ontimeBean.getTimes();
        }

        public String fromDate;
        public String toDate;
        public String fromTime;
        public String toTime;
        public String times;
    }

    /**
     * Callbacks for post; both are skipped when a null listener is passed.
     */
    public interface publishListener {
        void onSuccess(RtnMsgBean messageBackBean);
        void onError(AppException e);
    }

    public void post(final PublishContentBean publishContentBean, final publishListener listener) {
        String url = getBase() + suffUrl;
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  jsonobj) {
                        RtnMsgBean ret = null;
                        Gson gson = new Gson();
                        try {
                            // A malformed body is only logged, and onSuccess is still called with
                            // null. Gson also returns null for an empty body, so onSuccess must
                            // accept a null RtnMsgBean.
                            ret = gson.fromJson(jsonobj, RtnMsgBean.class);
                        } catch (JsonSyntaxException e) {
                            XLUtil.printStackTrace(e);
                        }
                        if (listener != null) {
                            listener.onSuccess(ret);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            // The Volley error's message is passed on as is; some Volley errors,
                            // such as timeouts, carry no message.
                            listener.onError(new AppException(error.getMessage()));
                        }
                    }
                }) {
            // 在这里设置需要post的参数
            @Override
            protected Map<String, String> getParams() {
                // Runs when Volley builds the request body, not when post is called, so the bean's
                // contents at send time are what get posted.
                PublishPost publishPost = new PublishPost(publishContentBean);
                Gson gson = new Gson();
                String jsonStr = "";
                try {
                    jsonStr = gson.toJson(publishPost);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }
                XLUtil.logDebug("PublishDao jsonStr=" + jsonStr);
                Map<String, String> params = new HashMap<>();
                params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                params.put("type", "" + publishContentBean.getCmd());
                params.put("GMT", TimeUtility.getGMT());
                params.put("GMTsub", TimeUtility.getGMTsub());
                // PublishDao.this reaches the enclosing DAO from inside the anonymous request
                // subclass.
                params.put("server2", PublishDao.this.calcServer());
                params.put("language", TimeUtility.getLanguage());
                try {
                    params.put("content", jsonStr);
                } catch (Exception e) {
                    XLUtil.printStackTrace(e);
                }

                return params;
            }
        };
        // A timed-out attempt is not retried, so the server receives each request at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,HTTP_RETRY,1.0f));
        MyVolley.getInstance(null).getRequestQueue().add(request);
    }

}
