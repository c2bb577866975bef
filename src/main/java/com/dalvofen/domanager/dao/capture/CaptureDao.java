/*
 * Fetches one page of a device's command list from the server and returns it parsed into a
 * CmdListBean. The constructor starts the offset at 0 and takes the row limit from settings. The
 * setters adjust those values and the device number. getGSONMsgList then builds a GET URL, queues
 * it on the shared Volley queue and blocks for the reply, so every failure reaches the caller as
 * an AppException.
 */
package com.dalvofen.domanager.dao.capture;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.CaptureListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class CaptureDao extends BaseDao {
    final String suffUrl = "getphoto";
    String access_token;
    String since_id;
    String max_id;
    String count;
    String page;
    /**
     * devno has no default, so setDevno must be called before getGSONMsgList; otherwise the
     * literal text null is sent as the device number.
     */
    String devno;

    public CaptureDao(String token) {
        this.access_token = token;
        this.count = SettingUtility.getTableMsgCount();
        this.since_id = "0";
    }

    public void setSince_id(String since_id) {
        this.since_id = since_id;
    }

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setDevno(String devno) {
        this.devno = devno;
    }

    public CaptureListBean getGSONMsgList() throws AppException {
        String reqUrl = getBaseUrl(getBase() + suffUrl);
        // since_id becomes limit_offset and count becomes limit_rows; for example, offset 0 with a
        // count of 20 asks for the first 20 rows. The millisecond callback value gives each call a
        // distinct URL, and so a distinct Volley cache key.
        reqUrl += "&limit_offset=" + since_id + "&limit_rows=" + count + "&devno=" + devno + "&callback=" + XLUtil.getCurrentUnixMillTime();
        XLUtil.logDebug("CaptureDao getGSONMsgList url =" + reqUrl);
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, reqUrl, future, future);
        // A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));
        MyVolley.getInstance(null).getRequestQueue().add(stringRequest);
        String response;
        try {
            // This blocks the calling thread for up to HTTP_FUTURE seconds while a Volley worker
            // performs the request.
            response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);

        } catch (Exception e) {
            // Cancelling stops a reply that arrives after the wait has given up from being
            // delivered to the abandoned future.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }
        CaptureListBean jsonobj = null;
        if (response != null) {
            Gson gson = new Gson();
            try {
                jsonobj = gson.fromJson(response, CaptureListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }
        // Only rtn 0 is accepted; any other value throws with the server's msg. An empty body
        // makes Gson yield null, which skips this check and is returned as null.
        if (jsonobj != null && jsonobj.getRtn() != 0) {
            throw new AppException(jsonobj.getMsg());
        }

        return jsonobj;
    }
}
