/*
 * Fetches one page of play-log records by a blocking GET and returns them as a PlaySubListBean.
 * Callers set the query through the setters and then call getGSONMsgList on a thread that may
 * block, since it waits on a Volley RequestFuture until the reply arrives or HTTP_FUTURE seconds
 * pass. Transport failures, malformed JSON and a nonzero rtn from the server all surface as
 * AppException.
 */
package com.dalvofen.domanager.dao.iteminfo;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.PlaySubListBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class PlaySubDao extends BaseDao{
	String access_token=null;
	/**
	 * since_id starts at "0" and count at the configured message count; since_id is sent as
	 * limit_offset and count as limit_rows.
	 */
	String since_id,max_id ,count ,page;
	String time ; //current time
	String fromname; //query parameter name
	String fromnum;  //query parameter value
	final String suffUrl = "getPlayLogByTime3";
	public PlaySubDao(String access_token){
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
	
	public void setTime(String time){
		this.time = time;
	}
	
	public void setFromname(String fromname){
		this.fromname = fromname;
	}
	
	public void setFromnum(String fromnum){
		this.fromnum = fromnum;
	}
	
	/**
	 * Get response gson bean of the play log
	 * @return a PlaySubListBean
	 * @throws AppException
	 */
	public PlaySubListBean getGSONMsgList() throws AppException{
		String url = getBase();
		url += suffUrl;
		url  = getBaseUrl(url);
		
		// Every value, including the parameter name fromname, is URL-encoded; for example fromname
		// "devno" and fromnum "A1" add "&devno=A1". The callback value is the current time in
		// milliseconds, so each URL differs and cannot match an earlier cached GET.
		url += "&limit_offset=" + Uri.encode(since_id) + "&limit_rows=" + Uri.encode(count) + 
				"&time=" + Uri.encode(time) + "&" + Uri.encode(fromname) + "=" + Uri.encode(fromnum) + "&callback=" + XLUtil.getCurrentUnixMillTime();
		
		final RequestFuture<String> future = RequestFuture.newFuture();
		XLUtil.logDebug("PlaySubDao url="+url);
		StringRequest request = new StringRequest(
				com.android.volley.Request.Method.GET, 
				url, 
				future, 
				future);
		// A single attempt gets 80 s, matching the wait below, so no retries are scheduled.
		request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0f));
		MyVolley.getInstance(null).getRequestQueue().add(request);
		
		String response=null;
		PlaySubListBean value = null;
		try {
			response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
		}catch (Exception e) {
			// Cancelling stops a late reply from being delivered after the caller has already been
			// given the exception.
			request.cancel();
			throw new AppException(e.getMessage());
		}
		
		if (response != null) {
			Gson gson = new Gson();
			try {
				value = gson.fromJson(response, PlaySubListBean.class);
			} catch (JsonSyntaxException ex) {
				XLUtil.printStackTrace(ex);
				throw new AppException(ex.getMessage());
			}
		}
		// A nonzero rtn turns the server's msg into an AppException; a null response leaves value
		// null, which is returned without an exception.
		if (value != null && value.getRtn() != 0){
			throw new AppException(value.getMsg());
		}
			
		if(value != null){
			// By this point time must hold a decimal long; Long.valueOf throws
			// NumberFormatException otherwise, including when setTime was never called.
			value.setCustomTime(Long.valueOf(time)); //设置客户端用来服务器通信的当前时间值
			//设置gmt的double值，以便比较
			value.setGMTDouble(Double.valueOf(value.getGMT()));
		}
		return value;
		
	}
	
}
