/*
 * Requests a device schedule for one item over a time range and hands the parsed DevScheListBean
 * to a devScheListener. The caller sets the name and value pair and the start and end times, then
 * calls getGSONMsgList, which returns at once; parsing happens in the response callback. One
 * listener method runs per delivered response: onError for a transport failure, bad JSON or a
 * non-zero rtn, and onSuccess otherwise.
 */
package com.dalvofen.domanager.dao.iteminfo;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.DevScheListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

public class DevScheDao extends BaseDao {
    String access_token;
    String since_id;
    String max_id;
    //当前页数
    String page;
    String count;
    String fromname;
    String fromnum;
    String startTime;
    String endTime;

    final String suffUrl = "getDevSche";

    public DevScheDao(String access_token) {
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

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public void setFromnum(String fromnum) {
        this.fromnum = fromnum;
    }


    public void setStartTime(String starttime) {
        this.startTime = starttime;
    }

    public void setEndTime(String endtime) {
        this.endTime = endtime;
    }

    /**
     * listerner may be null; the request still runs and the result is dropped.
     */
    public void getGSONMsgList(devScheListener listerner) {
        String url = getBaseUrl(getBase() + this.suffUrl);
        // The name and value pair is URL-encoded. A start or end time that was never set is sent
        // as the text "null". The callback value gives each call a distinct URL.
        url += "&" + Uri.encode(fromname) + "=" + Uri.encode(fromnum) +
                "&startTime=" + startTime + "&endTime=" + endTime + "&callback=" + XLUtil
                .getCurrentUnixMillTime();

        XLUtil.logDebug("DevScheDao getGSONMsgList url =" + url);

        StringRequest jsStrReq = new StringRequest(Request.Method.GET, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String
                                           res) {

                DevScheListBean lists = null;

                if (res != null) {
                    Gson gson = new Gson();
                    try {
                        lists = gson.fromJson(res, DevScheListBean.class);
                    } catch (JsonSyntaxException e) {
                        XLUtil.printStackTrace(e);
                        if (listerner != null) {
                            listerner.onError(new AppException(e.getMessage()));
                        }
                        return;
                    }
                }

                // An empty body parses to null and skips this check, so onSuccess can receive null
                // and listeners must handle that.
                if (lists != null && lists.getRtn() != 0) {
                    if (listerner != null) {
                        listerner.onError(new AppException(lists.getMsg()));
                    }
                    return;
                }
                if (listerner != null) {
                    listerner.onSuccess(lists);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError
                                                error) {
                if (listerner != null) {
                    listerner.onError(new AppException(error.getMessage()));
                }
            }
        });
        // Allows up to 3 retries after the first attempt. With a backoff multiplier of 1.0, Volley
        // doubles the timeout on each retry, so a base timeout T gives attempts of T, 2T, 4T and
        // 8T, about 15T in all, before onError.
        jsStrReq.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1.0F));
        MyVolley.getInstance(null).getRequestQueue().add(jsStrReq);

    }


    /**
     * Implementations receive results on Volley's delivery thread, not on the thread that called
     * getGSONMsgList.
     */
    public interface devScheListener {
        void onSuccess(DevScheListBean list);

        void onError(AppException error);
    }


}
