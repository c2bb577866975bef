/*
 * Fetches one page from the getAddverlist2 endpoint synchronously and returns it as a
 * PlayListBean. Setters choose paging (since_id as limit_offset, count as limit_rows) and an
 * optional Horizontal value. getGSONMsgList then blocks on a RequestFuture for up to HTTP_FUTURE
 * seconds. Volley, parse and nonzero-rtn failures become AppException, while an empty body returns
 * null.
 */
package com.dalvofen.domanager.dao.business;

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

public class PlayDao extends BaseDao {

    final String suffUrl = "getAddverlist2";
    String access_token;

    String since_id;
    String max_id;
    String count;
    String page;
    /**
     * Null by default, which leaves the Horizontal parameter out of the query.
     */
    String Horizontal = null;
    public PlayDao(String access_token) {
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

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    /**
     * Example: setHorizontal("0") with default paging gives
     * ...&limit_offset=0&limit_rows=<count>&Horizontal=0&callback=<time>. The value is appended
     * without encoding, so it must be URL-safe.
     */
    public PlayListBean getGSONMsgList() throws AppException{
        String param_Horizontal = "";
        if(Horizontal!=null){
            param_Horizontal = "&Horizontal="+Horizontal;
        }
        String url = getBaseUrl(getBase() + suffUrl);
        url += "&limit_offset="+since_id+"&limit_rows="+count+ param_Horizontal +
                "&callback="+
                XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("PlayDao getGSONMsgList url =" + url);
        RequestFuture<String> future = RequestFuture.newFuture();

        // The future is both the success and the error listener, so get() returns the body or
        // throws with the Volley error wrapped.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                future,future);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, /*1 is nromal*/1.0f));
        MyVolley.getInstance(null).getRequestQueue().
                add(stringRequest);

        String possJson;
        try {
            possJson = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e){
            // Cancelling keeps a late reply from being delivered after a timeout or failure.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }


        PlayListBean retJson = null;
        if (possJson != null) {
            Gson gson = new Gson();
            try {
                retJson = gson.fromJson(possJson, PlayListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }

        if(retJson!=null) {
            // Only rtn 0 is success. Otherwise the reply's msg becomes the exception message.
            if (retJson.getRtn() != 0) {
                throw new AppException(retJson.getMsg());
            }
        }


        return retJson;
    }
}
