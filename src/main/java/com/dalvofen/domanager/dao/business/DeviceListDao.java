/*
 * Fetches one page from the getDevice2 endpoint synchronously and returns it parsed as a
 * DeviceListBean. Callers set paging, an optional Horizontal value and an optional filter through
 * the setters, then call getGSONMsgList, which blocks on a RequestFuture for up to HTTP_FUTURE
 * seconds. Timeouts, Volley errors, parse errors and a nonzero rtn all become AppException, with
 * the reply's msg in the last case. An empty body returns null.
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
import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class DeviceListDao extends BaseDao {

    final String suffUrl = "getDevice2";
    String access_token;

    String since_id;
    String max_id;
    String count;
    String page;
    /**
     * While null, the Horizontal parameter is left out of the query.
     */
    String Horizontal = null;

    /**
     * An empty filterType leaves out both filterType and filter, so filter is read only when
     * filterType is set.
     */
    String filterType = "";
    String filter = "";

    /**
     * Predefined value for setFilterType, sent as filterType=search.
     */
    public static final String FilterTypeSearch = "search";


    public DeviceListDao(String access_token) {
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

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public DeviceListBean getGSONMsgList() throws AppException{
        String url = getBaseUrl(getBase() + suffUrl);
        String tempSubStr = "";
        if(Horizontal!=null){
            tempSubStr += "&Horizontal="+Horizontal;
        }
        if(!TextUtils.isEmpty(filterType)){
            // The filter is Base64-encoded as UTF-8 and then URL-encoded. Example: Horizontal "1"
            // and filterType search give
            // ...&limit_offset=0&limit_rows=<count>&Horizontal=1&filterType=search&filter=<encoded>&callback=<time>.
            tempSubStr += "&filterType="+filterType+"&filter="+ Uri.encode(Base64Util.encode(filter,"UTF-8"));
        }

        url += "&limit_offset="+since_id+"&limit_rows="+count+
                tempSubStr+
                "&callback="+
                XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("DeviceListDao getGSONMsgList url =" + url);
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
            // Cancelling on failure keeps a late reply from reaching the abandoned future. An
            // interrupt is wrapped as an AppException as well.
            stringRequest.cancel();
            throw new AppException(e.getMessage());
        }


        DeviceListBean retJson = null;
        if (possJson != null) {
            Gson gson = new Gson();
            try {
                retJson = gson.fromJson(possJson, DeviceListBean.class);
            } catch (JsonSyntaxException e) {
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }

        if(retJson!=null) {
            if (retJson.getRtn() != 0) {
                throw new AppException(retJson.getMsg());
            }
        }


        return retJson;
    }
}
