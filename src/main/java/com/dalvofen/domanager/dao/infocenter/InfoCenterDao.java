/*
 * Loads one page of feedback threads from the server as an InfoCenterListBean. Paging starts at
 * offset 0 with the message-count setting as the row limit, and the setters change these before a
 * fetch. getGSONMsgList makes a blocking GET through the shared Volley queue, parses the JSON with
 * Gson and reports transport failures, parse errors and nonzero rtn codes as AppException.
 */
package com.dalvofen.domanager.dao.infocenter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.InfoCenterListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class InfoCenterDao extends BaseDao {
    final String suffUrl = "feedBackGet";
    String access_token;
    String since_id;
    String max_id;
    String count;
    String page;

    public InfoCenterDao(String token) {
        this.access_token = token;
        // The row limit comes from getMsgCount, not the table-count setting the capture DAOs use.
        this.count = SettingUtility.getMsgCount();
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

    public InfoCenterListBean getGSONMsgList() throws AppException {
        String reqUrl = getBaseUrl(getBase() + suffUrl);
        // No device filter is sent; only limit_offset, limit_rows and the cache-distinct
        // millisecond callback are appended.
        reqUrl += "&limit_offset=" + since_id + "&limit_rows=" + count + "&callback=" + XLUtil.getCurrentUnixMillTime();
        XLUtil.logDebug("InfoCenterDao getGSONMsgList url =" + reqUrl);
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, reqUrl, future, future);
        // A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));
        MyVolley.getInstance(null).getRequestQueue().add(stringRequest);
        String response;
        try {
            // This waits on the calling thread for up to HTTP_FUTURE seconds; an interrupt,
            // timeout or Volley error all land in the catch.
            response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);

        } catch (Exception e) {
            // Cancelling makes sure a reply that arrives after the wait has ended is dropped
            // rather than delivered.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }
        InfoCenterListBean jsonobj = null;
        if (response != null) {
            Gson gson = new Gson();
            try {
                jsonobj = gson.fromJson(response, InfoCenterListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }
        // Only rtn 0 returns normally. An empty body parses to null and is returned as null, with
        // no error.
        if (jsonobj != null && jsonobj.getRtn() != 0) {
            throw new AppException(jsonobj.getMsg());
        }
        return jsonobj;
    }

}
