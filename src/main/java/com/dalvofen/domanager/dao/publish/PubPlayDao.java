/*
 * Fetches one page of the account's play list from the server in a blocking call and returns it as
 * a PlayListBean. The constructor and setters fill the paging fields. getGSONMsgList then builds a
 * GET URL from them, queues a Volley request and waits on a RequestFuture for the body. Gson
 * parses the body, and a non-zero rtn in the reply becomes an AppException carrying the server's
 * message.
 */
package com.dalvofen.domanager.dao.publish;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.PlayListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class PubPlayDao extends BaseDao {

    final String suffUrl = "getOwnAddverlist2";

    String access_token;
    /**
     * since_id is sent as limit_offset and count as limit_rows.
     */
    String since_id, max_id, count, page;
    /**
     * Optional; while it is null the Horizontal parameter is left out of the URL entirely.
     */
    String Horizontal = null;

    public PubPlayDao(String access_token) {
        this.access_token = access_token;
        this.count = SettingUtility.getMsgCount();
        // Starting at offset "0" means a new DAO asks for the first rows unless setSince_id moves
        // it.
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

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    public PlayListBean getGSONMsgList() throws AppException {
        String horStr = "";
        if (Horizontal != null) {
            horStr = "&Horizontal=" + Horizontal;
        }
        String url = getBaseUrl(getBase() + suffUrl);
        // Parameters are joined with '&' straight onto getBaseUrl's result; e.g. offset 0, count
        // 20 and Horizontal 1 add "&limit_offset=0&limit_rows=20&Horizontal=1" before the callback
        // time value.
        url = url + "&limit_offset=" + since_id
                + "&limit_rows=" + count
                + horStr
                + "&callback=" + XLUtil.getCurrentUnixMillTime();

        XLUtil.logDebug("PlayDao getGSONMsgList url =" +  url);
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future);
        // A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0f));
        MyVolley.getInstance(null).getRequestQueue().add(request);
        String jsonobj = null;
        try {
            // Blocks the calling thread for up to HTTP_FUTURE seconds. Volley by default posts
            // results to the main thread, so this must run off the main thread or it waits out the
            // full timeout. A timeout, an interrupt or a request error all land in the catch,
            // which cancels the queued request before rethrowing.
            jsonobj = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e) {
            request.cancel();
            throw new AppException(e.getMessage());
        }
        PlayListBean ret = null;
        if (jsonobj != null) {
            Gson gson = new Gson();
            try {
                ret = gson.fromJson(jsonobj, PlayListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }
        // A null body, or one Gson maps to null, returns null rather than throwing, so callers
        // must check for it; only a parsed reply whose rtn is not 0 is an error.
        if (ret != null && ret.getRtn() != 0) {
            throw new AppException(ret.getMsg());
        }

        return ret;
    }

}
