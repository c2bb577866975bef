/*
 * Fetches one page from the getTplList endpoint synchronously and returns it parsed as a
 * TemplateListBean. Paging uses since_id as limit_offset and count as limit_rows, starting at
 * offset 0 with the row count from SettingUtility.getMsgCount. getGSONMsgList blocks on a
 * RequestFuture for up to HTTP_FUTURE seconds. It then maps timeouts, Volley errors, parse errors
 * and a nonzero rtn to AppException.
 */
package com.dalvofen.domanager.dao.business;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.TemplateListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class TemplateDao extends BaseDao {

    final String suffUrl = "getTplList";
    String access_token;

    String since_id;
    String max_id;
    String count;
    String page;
    public TemplateDao(String access_token) {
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
     * Returns null when the body is empty, since Gson yields null for it. Example:
     * setSince_id("10") and setCount("5") send limit_offset=10&limit_rows=5.
     */
    public TemplateListBean getGSONMsgList() throws AppException{
        String url = getBaseUrl(getBase() + suffUrl);
        url += "&limit_offset="+since_id+"&limit_rows="+count+
                "&callback="+
                XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("MediaDao getGSONMsgList url =" + url);
        RequestFuture<String> future = RequestFuture.newFuture();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                future,future);

        // Retries HTTP_RETRY times with a 1.0f multiplier, so each attempt uses the same
        // HTTP_TIMEOUT. The caller's total wait is still capped by HTTP_FUTURE below.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, /*1 is nromal*/1.0f));
        MyVolley.getInstance(null).getRequestQueue().
                add(stringRequest);

        String possJson;
        try {
            possJson = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
        } catch (Exception e){
            // Cancelling keeps a late reply from reaching the abandoned future.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }


        TemplateListBean retJson = null;
        if (possJson != null) {
            Gson gson = new Gson();
            try {
                retJson = gson.fromJson(possJson, TemplateListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }
        }

        if(retJson!=null) {
            // rtn 0 is the only success code. Any other code throws with the reply's msg.
            if (retJson.getRtn() != 0) {
                throw new AppException(retJson.getMsg());
            }
        }


        return retJson;
    }
}
