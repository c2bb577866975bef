/*
 * Fetches one page of comments from the server with a blocking GET and turns the JSON reply into a
 * CommentListBean. The setters only store query values on the instance, and getGSONMsgList reads
 * them when it builds the URL, so they must be called first. The offset starts at 0 and the row
 * count comes from the message-count setting. A network failure, a timeout, malformed JSON and a
 * non-zero rtn all surface as AppException, and each call queues one request.
 */
package com.dalvofen.domanager.dao.iteminfo;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.CommentListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class CommentDao extends BaseDao {
    String access_token;
    String since_id;
    String max_id;
    //当前页数
    String page;
    String count;
    String fromName;
    String fromNum;

    final String suffUrl = "getComment";

    public CommentDao(String access_token) {
        this.access_token = access_token;

        this.count = SettingUtility.getMsgCount();

        // The first page is read from offset 0 until setSince_id moves it; the value is sent as
        // limit_offset.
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

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromNum(String fromNum) {
        this.fromNum = fromNum;
    }

    /**
     * Blocks the calling thread for up to HTTP_FUTURE seconds while Volley runs the request, so it
     * must not run on the UI thread. It returns null when the body parses to nothing, because Gson
     * gives null for an empty string.
     */
    public CommentListBean getGSONMsgList() throws AppException {
        String url = getBaseUrl(getBase() + this.suffUrl);
        // The name and value pair is URL-encoded; the other values must already be URL-safe. A field that
        // was never set is written as the text "null". The millisecond callback value gives each
        // call a distinct URL.
        url += "&limit_offset=" + since_id + "&limit_rows=" + count + "&" + Uri.encode(fromName) + "=" + Uri.encode(fromNum) + "&type_id=" +
                translateFromname(fromName) + "&callback=" + XLUtil.getCurrentUnixMillTime();

        XLUtil.logDebug("CommentDao getGSONMsgList url =" + url);

        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest jsStrReq = new StringRequest(Request.Method.GET, url, future, future);
        // A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
        jsStrReq.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0F));
        MyVolley.getInstance(null).getRequestQueue().add(jsStrReq);

        String res = null;

        try {
            res = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Cancelling stops a late reply from being delivered to a future that nobody waits on
            // any more. Only the message of the timeout, interrupt or execution error is kept in
            // the AppException.
            jsStrReq.cancel();
            throw new AppException(e.getMessage());
        }

        CommentListBean lists = null;

        if (res != null) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            try {
                lists = gson.fromJson(res, CommentListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        // A parsed body whose rtn is not 0 is a server-side failure, and its msg becomes the
        // exception text.
        if (lists != null && lists.getRtn() != 0) {
            throw new AppException(lists.getMsg());
        }

        return lists;
    }
}
