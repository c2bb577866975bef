/*
 * Loads one page of play log entries synchronously. getGSONMsgList sends a GET to getPlayLog with
 * filters and paging values held on the instance, blocks on a Volley RequestFuture, and returns
 * the parsed PlayLogListBean or throws AppException. The setters must be called before
 * getGSONMsgList. The constructor takes count from SettingUtility.getMsgCount() and sets since_id,
 * adid and playid to "0".
 */
package com.dalvofen.domanager.dao.iteminfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.PlayLogListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class PlayLogDao extends BaseDao {
    final String suffUrl = "getPlayLog";

    String access_token;
    String count;
    String max_id;
    String since_id;
    String adid;
    String devno;
    String playid;
    long starttime;
    long endtime;
    String page;

    public PlayLogDao(String access_token) {
        this.access_token = access_token;
        count = SettingUtility.getMsgCount();
        since_id = "0";
        adid = "0";
        playid = "0";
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

    public void setAdid(String adid) {
        this.adid = adid;
    }


    public void setDevno(String devno) {
        this.devno = devno;
    }

    public void setPlayid(String playid) {
        this.playid = playid;
    }

    public void setStarttime(long st) {
        this.starttime = st;
    }

    public void setEndtime(long et) {
        this.endtime = et;
    }


    /**
     * Blocks the calling thread until a response, an error or the future's timeout.
     */
    public PlayLogListBean getGSONMsgList() throws AppException {
        String url = getBaseUrl(getBase() + suffUrl);

        // The query carries the offset, row count, adid, playid and devno. devno has no default,
        // so without setDevno it is written as devno=null. With the defaults and count "20", for
        // example, the query starts limit_offset=0&limit_rows=20&adid=0&playid=0.
        url += "&limit_offset=" + since_id + "&limit_rows=" + count + "&adid=" + adid + "&playid=" + playid +
                "&devno=" + devno + "&callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        XLUtil.logDebug("Playlogdao url=" + url);
        // The future serves as both listeners, so either a response or a VolleyError completes it.
        StringRequest request = new StringRequest(Request.Method.GET, url, future, future);
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));

        RequestQueue requestqueue = MyVolley.getInstance(null).getRequestQueue();
        requestqueue.add(request);
        String response;
        try {
            // This waits at most 80 s, the single attempt's timeout; the request is cancelled when
            // the wait ends early.
            response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e) {
            request.cancel();
            // Every failure of the wait becomes AppException with the cause's message, including a
            // VolleyError wrapped in ExecutionException.
            throw new AppException(e.getMessage());
        }


        PlayLogListBean value = null;
        // An empty body parses to null, and null is returned to the caller without an exception.
        if (response != null) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, PlayLogListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        // A nonzero rtn becomes an exception carrying the server's msg, so callers only receive
        // beans with rtn 0.
        if (value != null && value.getRtn() != 0) {
            throw new AppException(value.getMsg());
        }
        return value;
    }
}
