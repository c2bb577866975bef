/*
 * Fetches one page of play-log records from a second endpoint by a blocking GET and returns a
 * PlaySubListBean. Callers set offset, row count, time and one named filter through the setters,
 * then call getGSONMsgList from a thread that may block, because it waits on a RequestFuture for
 * up to HTTP_FUTURE seconds. Transport errors, malformed JSON and a nonzero rtn all become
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

public class PlaySubDao2 extends BaseDao{
	String access_token=null;
	String since_id,max_id ,count ,page;
	String time ; //current time
	String fromname; //query parameter name
	String fromnum;  //query parameter value
	final String suffUrl = "getPlayLogByTime2";
	public PlaySubDao2(String access_token){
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
		
		// limit_offset and limit_rows are appended without encoding, so since_id and count must
		// already be plain digits; time, the parameter name fromname and its value are encoded.
		// The millisecond callback value keeps each URL distinct.
		url += "&limit_offset=" + since_id + "&limit_rows=" + count + 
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
			// The request is cancelled so a reply arriving after the wait has failed is dropped
			// instead of delivered.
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
		// When the future yields null, value stays null and null is returned without an exception.
		if (value != null && value.getRtn() != 0){
			throw new AppException(value.getMsg());
		}
			
		if(value != null){
			// Only the client time is stored on the bean here; time must parse as a long or
			// Long.valueOf throws NumberFormatException.
			value.setCustomTime(Long.valueOf(time)); //设置客户端用来服务器通信的当前时间值
		}
		return value;
		
	}
	
}
