/*
 * Fetches one page of the getAdPlaceList endpoint synchronously. The caller sets paging fields,
 * then getGSONMsgList queues a Volley request and blocks on a RequestFuture until the body arrives
 * or HTTP_FUTURE seconds pass. The body is parsed with Gson into an AdListBean, and a nonzero rtn
 * becomes an AppException carrying the reply's msg. since_id supplies limit_offset and count
 * supplies limit_rows, defaulting to offset 0 and the row count from SettingUtility.getMsgCount.
 */
package com.dalvofen.domanager.dao.business;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.AdListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class AdDao extends BaseDao {

    final String suffUrl = "getAdPlaceList";
    String access_token;

    String since_id;
    String max_id;
    String count;
    String page;

    public AdDao(String access_token) {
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

    /**
     * Blocks the calling thread until the reply, a failure or the HTTP_FUTURE timeout. Example:
     * setSince_id("20") and setCount("10") give ...&limit_offset=20&limit_rows=10&callback=<time>.
     */
    public AdListBean getGSONMsgList() throws AppException{
        String url = getBaseUrl(getBase() + suffUrl);
        url += "&limit_offset="+since_id+"&limit_rows="+count+
                "&callback="+
                XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("AdDao getGSONMsgList url =" + url);
        // The future serves as both success and error listener, so get() either returns the body
        // or throws with the VolleyError wrapped in an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                future,future);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, /*1 is nromal*/1.0f));
        MyVolley.getInstance(null).getRequestQueue().
                add(stringRequest);

        // Stays null when Gson reads no value from the body. The
        // method then returns null instead of throwing.
        String possJson = null;
        try {
            possJson = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (InterruptedException e){
            // an interrupted wait keeps the interrupt flag and becomes an AppException
            Thread.currentThread().interrupt();
            throw new AppException(e.getMessage());
        } catch (Exception e){
            // Timeouts and Volley failures cancel the request, so a late response is not delivered
            // to the abandoned future.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }


        AdListBean retJson =null;
        if (possJson != null) {
            Gson gson = new Gson();
            try {
                retJson = gson.fromJson(possJson, AdListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        if(retJson!=null) {
            // rtn 0 is the only value treated as success. Any other code throws with the reply's
            // msg.
            if (retJson.getRtn() != 0) {
                throw new AppException(retJson.getMsg());
            }
        }


        return retJson;
    }
}
