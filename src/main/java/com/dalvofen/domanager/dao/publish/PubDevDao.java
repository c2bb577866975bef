/*
 * Fetches one page of the user's own devices by a blocking GET and returns a DeviceListBean.
 * Paging, orientation and an optional filter are set through the setters before getGSONMsgList is
 * called. It waits on a RequestFuture for up to HTTP_FUTURE seconds, so it must run where blocking
 * is allowed. Transport errors, bad JSON and a nonzero rtn surface as AppException.
 */
package com.dalvofen.domanager.dao.publish;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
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

public class PubDevDao extends BaseDao{
	String access_token=null;
	String since_id,max_id ,count ,page;
	/**
	 * Sent as the Horizontal parameter only when non-null; null leaves it out of the URL.
	 */
	String Horizontal =null;
	/**
	 * An empty filterType, the default, sends no filter at all; FilterTypeSearch is the one named
	 * value.
	 */
	String filterType = "";
	String filter = "";
	final String suffUrl = "getOwnDevice2";
	
	public static final String FilterTypeSearch = "search";
	public PubDevDao(String access_token){
		this.access_token = access_token;
		this.count = SettingUtility.getMsgCount();
		this.since_id = "0";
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
	
	public void setHorizontal(String Horizontal){
		this.Horizontal = Horizontal;
	}
	
	public void setFilterType(String filterType){
		this.filterType = filterType;
	}
	
	public void setFilter(String filter){
		this.filter = filter;
	}

	/**
	 * Get response gson bean of the device list
	 * @return a DeviceListBean
	 * @throws AppException
	 */
	public DeviceListBean getGSONMsgList() throws AppException{
		String url = getBase();
		url += suffUrl;
		url = getBaseUrl(url);
		
		String HorizontalStr = "";
		if(Horizontal!=null){
			HorizontalStr = "&Horizontal="+Horizontal;
		}
		
		String filterStr = "";
		if(!TextUtils.isEmpty(filterType)){  //filter value is sent Base64 encoded
			// Base64 output can contain '+', '/' and '=', which Uri.encode escapes, while
			// filterType itself is appended raw. For example, filterType "search" adds
			// "&filterType=search&filter=" followed by the encoded text.
			filterStr = "&filterType="+filterType+"&filter="+Uri.encode(Base64Util.encode(filter, "UTF-8"));
		}
		
		// limit_offset and limit_rows are appended unencoded; the millisecond callback value makes
		// each URL unique.
		url += "&limit_offset=" + since_id + "&limit_rows=" + count + HorizontalStr + 
				filterStr + "&callback=" + XLUtil.getCurrentUnixMillTime(); 
		
		XLUtil.logDebug("DeviceListDao getGSONMsgList url ="+url);
		
		final RequestFuture<String> future = RequestFuture.newFuture();

		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.GET, 
				url, 
				future, 
				future);
		
		// A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
		request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0f));  
		MyVolley.getInstance(null).getRequestQueue().add(request);
		
		String response=null;
		DeviceListBean value = null;
		try {
			response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
		}catch (Exception e) {
			// Cancelling stops a late reply from being delivered once the wait has failed.
			request.cancel();
			throw new AppException(e.getMessage());
		}
		
		if (response != null) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, DeviceListBean.class);
            } catch (JsonSyntaxException ex) {
            	XLUtil.printStackTrace(ex);
            	throw new AppException(ex.getMessage());
            }
        }
        // A null response leaves value null, which is returned rather than thrown as an error.
        if (value != null && value.getRtn() != 0){
            throw new AppException(value.getMsg());
        }

		return value;
	}
	
}
