/*
 * Loads one page of the frame video list synchronously. getGSONMsgList sends a GET to
 * getFrameVideoList using paging fields held on the instance, blocks on a Volley RequestFuture,
 * and returns the parsed FrameMediaListBean or throws AppException. Callers set the fields with
 * the setters before each call. count starts from SettingUtility.getMsgCount() and since_id from
 * "0".
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.frameInfo.FrameMediaListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class FrameMediaDao extends BaseDao {
    String access_token;
    String count;
    String max_id;
    String since_id;
    String page;
    String type;

    final String suffUrl = "getFrameVideoList";

    public FrameMediaDao(String access_token) {
        this.access_token = access_token;
        count = SettingUtility.getMsgCount();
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

    public void setType(String type) {
        this.type = type;
    }

    public FrameMediaListBean getGSONMsgList() throws AppException {
        String url = getBaseUrl(getBase() + suffUrl);

        // since_id is sent as the row offset and count as the row limit; for example, since_id
        // "20" with count "10" gives limit_offset=20&limit_rows=10. type has no default, so it is
        // written as null if setType was never called.
        url += "&limit_offset=" + since_id + "&limit_rows=" + count + "&type=" + type +
                "&callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        XLUtil.logDebug("FrameMediaDao getGSONMsgList url =" + url);
        // The future serves as both the success and the error listener, so either outcome
        // completes it.
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future);
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));

        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(request);
        String response;
        try {
            // The caller gives up after 80 s, the single attempt's timeout.
            response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Timeout, interruption and a VolleyError wrapped in ExecutionException all land here.
            // Cancelling keeps Volley from delivering a late response after the caller already has
            // the exception.
            request.cancel();
            throw new AppException(e.getMessage());
        }


        FrameMediaListBean value = null;
        // Gson returns null for an empty body, and the method then returns null rather than
        // throwing.
        if (response != null) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, FrameMediaListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        // A nonzero rtn is turned into an exception carrying the server's msg, so a returned bean
        // always has rtn 0.
        if (value != null && value.getRtn() != 0) {
            throw new AppException(value.getMsg());
        }
        return value;
    }
}
