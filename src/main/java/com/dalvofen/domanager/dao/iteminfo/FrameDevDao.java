/*
 * Loads one page of the devices associated with a frame, chosen by mid, using a blocking GET that
 * waits up to HTTP_FUTURE seconds. The setters store the offset, row count and mid that
 * getGSONMsgList reads, so they must be set first; the offset starts at 0 and the row count comes
 * from the message-count setting. Every failure, including a non-zero rtn, is thrown as
 * AppException, and an empty body returns null.
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.frameInfo.FrameDevListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class FrameDevDao extends BaseDao {
    String access_token;
    String since_id;
    String max_id;
    //当前页数
    String page;
    String count;
    String mid;

    final String suffUrl = "getFrameAssociatedDevSegList";

    public FrameDevDao(String access_token) {
        this.access_token = access_token;

        this.count = SettingUtility.getMsgCount();

        since_id = "0";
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

    /**
     * The argument is stored as the frame's mid and sent without encoding; if it is never set, the
     * URL carries mid=null.
     */
    public void setMid(String type) {
        this.mid = type;
    }

    /**
     * Blocks the caller, so call it from a background thread.
     */
    public FrameDevListBean getGSONMsgList() throws AppException {
        String url = getBaseUrl(getBase() + this.suffUrl);
        url += "&limit_offset=" + since_id + "&limit_rows=" + count +
                "&mid=" + mid + "&callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        XLUtil.logDebug("FrameDevListBean getGSONMsgList url =" + url);

        StringRequest jsStrReq = new StringRequest(Request.Method.GET, url, future, future);
        // A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
        jsStrReq.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0F));
        MyVolley.getInstance(null).getRequestQueue().add(jsStrReq);

        String res = null;

        try {
            res = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Cancelling keeps a reply that arrives after the timeout from being delivered, and
            // only the exception's message survives in the AppException.
            jsStrReq.cancel();
            throw new AppException(e.getMessage());
        }

        FrameDevListBean lists = null;

        if (res != null) {
            Gson gson = new Gson();
            try {
                lists = gson.fromJson(res, FrameDevListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        // An rtn other than 0 means the server refused the query, and its msg is thrown.
        if (lists != null && lists.getRtn() != 0) {
            throw new AppException(lists.getMsg());
        }

        return lists;
    }
}
