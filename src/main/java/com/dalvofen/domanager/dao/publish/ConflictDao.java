/*
 * Asks the server which play-time settings conflict and returns a page of results as a
 * ConflictLogListBean. getGSONMsgList turns the stored OntimeBean plus account, time-zone, paging
 * and language values into an OntimePost, serialises it with Gson into a JSONObject and POSTs it
 * as the JSON body. It then blocks on a RequestFuture, maps the reply back through Gson, and
 * converts timeouts, transport errors, bad JSON and a nonzero rtn into AppException. setOntimeBean
 * must be called first, because OntimePost reads the bean's lists and dates.
 */
package com.dalvofen.domanager.dao.publish;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.ConflictLogListBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConflictDao extends BaseDao{
	String access_token=null;
	String since_id,max_id ,count ,page;
	final String suffUrl = "checkPlayTimeData";
	/**
	 * Source of the devices, adverts, dates and repeat count for the next request; read when
	 * getGSONMsgList builds its OntimePost.
	 */
	OntimeBean ontimeBean;
	public ConflictDao(String access_token){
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
	
	public void setOntimeBean(OntimeBean ontimeBean){
		this.ontimeBean = ontimeBean;
	}
	
	/**
	 * Get response gson bean of the play time conflicts
	 * @return a ConflictLogListBean
	 * @throws AppException
	 */
	public ConflictLogListBean getGSONMsgList() throws AppException{
		String url = getBase();
		url += suffUrl;

		OntimePost ontimePost = new OntimePost(ontimeBean);
		ontimePost.userID = GlobalContext.getInstance().getCurrentAccountId();
		// The type code, GMT, GMTsub, paging and language values all travel inside the JSON body
		// rather than in the URL.
		ontimePost.type = "2";
		ontimePost.GMT = ""+TimeUtility.getGMT();
		ontimePost.GMTsub = ""+TimeUtility.getGMTsub();
		ontimePost.limit_offset=""+since_id;
		ontimePost.limit_rows=""+count;
		ontimePost.server2=""+calcServer(); 
		ontimePost.language=""+TimeUtility.getLanguage();
		
		Gson gson = new Gson(); 
		JSONObject jsonObject = null;
		try{
			// The Gson text is converted into an org.json JSONObject because JsonObjectRequest
			// takes its body in that form.
			String jsonStr = gson.toJson(ontimePost);
			jsonObject = new JSONObject(jsonStr);
		}catch(Exception e){
			XLUtil.printStackTrace(e);
		}
		
		XLUtil.logDebug("ConflictDao post url="+url+" params:"+jsonObject.toString());
		
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		JsonObjectRequest jsonRequest = new JsonObjectRequest
		(Request.Method.POST, url, jsonObject, future, future);
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1.0f));
		MyVolley.getInstance(null).getRequestQueue().add(jsonRequest);
		
		JSONObject response=null;
		ConflictLogListBean value = null;
		try {
			// An InterruptedException restores the thread's interrupt flag. It and every other
			// failure become AppException.
			response = future.get(HTTP_FUTURE, TimeUnit.SECONDS);
		}catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new AppException(e.getMessage());
		}catch (Exception e) {
			jsonRequest.cancel();
			throw new AppException(e.getMessage());
		}
		XLUtil.logDebug("ConflictDao response "+response);
		
		if (response != null) {
			try {
				// The reply JSONObject is turned back into text so Gson can map it onto
				// ConflictLogListBean.
				value = gson.fromJson(response.toString(), ConflictLogListBean.class);
			} catch (JsonSyntaxException ex) {
				XLUtil.printStackTrace(ex);
				throw new AppException(ex.getMessage());
			}
		}
		if (value != null && value.getRtn() != 0){
			throw new AppException(value.getMsg());
		}
		
		return value;
	}
	
	/**
	 * Gson writes each public field under its own name, so renaming a field changes the key the
	 * server receives; every value is a string except the two id lists.
	 */
	class OntimePost{
		public String userID;
		public String type; 
		public ArrayList<String> devices = new ArrayList<String>();
		public ArrayList<String> adverts = new ArrayList<String>();
		public String fromDate;
		public String toDate;
		public String fromTime;
		public String toTime;
		public String times;
		public String GMT; 
		public String GMTsub; 
		public String limit_offset; 
		public String limit_rows;
		public String server2;
		public String language;
		
		public OntimePost(OntimeBean ontimeBean){
			
			// Devices contribute their devno and plays their id, each list in the bean's iteration
			// order.
			for(DeviceBean deviceBean : ontimeBean.getDeviceBeans()){
				devices.add(deviceBean.getDevno());
			}			
			for(PlayBean playBean : ontimeBean.getPlayBeans()){
				adverts.add(playBean.getid());
			}
			fromDate = ""+ontimeBean.getStartDate();
			toDate = ""+ontimeBean.getEndDate();
			fromTime = ""+ontimeBean.getStartTime();
			toTime = ""+ontimeBean.getEndTime();
			// A times value of -1 is sent as the text "NaN"; any other value, such as 3, is sent
			// as "3".
			times = (ontimeBean.getTimes()==-1) ? "NaN" : ""+ontimeBean.getTimes();
		}
	}

}
