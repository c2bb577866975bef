/*
 * Fetches one page from the getFrameList endpoint synchronously and returns it as a FrameListBean.
 * Paging comes from since_id (limit_offset) and count (limit_rows), and an optional filter narrows
 * the list. getGSONMsgList blocks on a RequestFuture for up to HTTP_FUTURE seconds. Volley
 * failures, a parse error and a nonzero rtn all surface as AppException, while an empty body
 * returns null.
 */
package com.dalvofen.domanager.dao.business;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.FrameListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class FrameDao extends BaseDao {

    final String suffUrl = "getFrameList";
    String access_token;

    String since_id;
    String max_id;
    String count;
    String page;
    String filter;

    /**
     * Predefined values for setFilter. They contain only letters, so Uri.encode leaves them
     * unchanged, and setFilter(FilterSystem) adds &filter=system.
     */
    public static final String FilterMylib = "mylib";
    public static final String FilterSystem = "system";

    public FrameDao(String access_token) {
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

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Example with default paging and FilterMylib:
     * ...&limit_offset=0&limit_rows=<count>&filter=mylib&callback=<time>.
     */
    public FrameListBean getGSONMsgList() throws AppException{
        String url = getBaseUrl(getBase() + suffUrl);
        String tempFilter = "";
        // A null or empty filter leaves the parameter out. Otherwise it is URL-encoded, with no
        // Base64.
        if(!TextUtils.isEmpty(filter)){
            tempFilter = "&filter="+Uri.encode(filter);
        }
        url += "&limit_offset="+since_id+"&limit_rows="+count+tempFilter+
                "&callback="+
                XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("FrameDao getGSONMsgList url =" + url);
        // The future is both the success and the error listener, so get() returns the body or
        // throws with the Volley error wrapped.
        RequestFuture<String> future = RequestFuture.newFuture();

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
            // Cancelling stops a late response from being delivered once the caller has given up.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }


        FrameListBean retJson =null;
        if (possJson != null) {
            Gson gson = new Gson();
            try {
                retJson = gson.fromJson(possJson, FrameListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        if(retJson!=null) {
            // Only rtn 0 counts as success. Any other code throws with the reply's msg as the
            // message.
            if (retJson.getRtn() != 0) {
                throw new AppException(retJson.getMsg());
            }
        }


        return retJson;
    }
}
