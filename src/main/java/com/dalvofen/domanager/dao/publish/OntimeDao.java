/*
 * Submits a play-time setting for checking and reports the server's reply asynchronously. post
 * sends form fields for user id, type "2", the time-zone values and language, plus a "content"
 * field holding a Gson JSON of the devices, adverts, dates and repeat count taken from the
 * OntimeBean. Volley may retry the POST up to three times, and the result reaches ontimeListener
 * together with the same OntimeBean, so one listener can serve several requests.
 */
package com.dalvofen.domanager.dao.publish;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OntimeDao extends BaseDao{
	final String suffUrl = "checkPlayTime";
	
	public OntimeDao(){
	}
	
	public void post(final OntimeBean ontimeBean, final ontimeListener ontimekListener) {
		String url = getBase();
		url += suffUrl;

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobj) {
            	// onSuccess is called even when the reply is not valid JSON; rtnMsgBean is then
            	// null, so listeners must check it and its rtn themselves.
            	RtnMsgBean rtnMsgBean = null;
        		Gson gson = new Gson();
        		
        		try {
        			rtnMsgBean = gson.fromJson(jsonobj, RtnMsgBean.class);
        		} catch (JsonSyntaxException ex) {
        			XLUtil.printStackTrace(ex);
        		}
        		
        		if(ontimekListener!=null){
        			
            		ontimekListener.onSuccess(ontimeBean, rtnMsgBean);
            	}
            	            
            }
        }, 
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	if(ontimekListener!=null){
            		ontimekListener.onError(ontimeBean, new AppException(volleyError.getMessage()));
            	}
            }
        }) {
         // Runs when Volley builds the body, so ontimeBean is read at send time and must stay
         // populated until then.
         @Override
         protected Map<String, String> getParams() {
       		 
      		OntimePost ontimePost = new OntimePost(ontimeBean);
      		Gson gson = new Gson(); 
      		String jsonStr = "";
      		try{
      			jsonStr = gson.toJson(ontimePost);
      		}catch(Exception e){
      			XLUtil.printStackTrace(e);
      		}
      		
      		XLUtil.logDebug("OntimeDao jsonStr="+jsonStr);
      		
          	Map<String, String> params = new HashMap<String, String>();   
            params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
            // The type code and time-zone fields go as separate form fields, while only the
            // schedule travels inside content.
            params.put("type","2");
            params.put("GMT", TimeUtility.getGMT());
            params.put("GMTsub", TimeUtility.getGMTsub());
            params.put("language", TimeUtility.getLanguage());
            try{
            	params.put("content", jsonStr);
    		}catch(Exception e){
    			XLUtil.printStackTrace(e);
    		}            
            return params;
        }
   };
   
   stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1.0f));
   MyVolley.getInstance(null).getRequestQueue().add(stringRequest);

	}
	
	/**
	 * Both callbacks hand back the OntimeBean that was posted, which tells the caller which check
	 * the result belongs to.
	 */
	public interface ontimeListener{
		public void onSuccess(OntimeBean ontimeBean, RtnMsgBean rtnMsgBean);
	    public void onError(OntimeBean ontimeBean, AppException e);
	}
	
	/**
	 * Its public field names become the JSON keys inside content, so renaming one changes the
	 * request format.
	 */
	class OntimePost{
		public ArrayList<String> devices = new ArrayList<String>();
		public ArrayList<String> adverts = new ArrayList<String>();
		public String fromDate;
		public String toDate;
		public String fromTime;
		public String toTime;
		public String times;
		
		public OntimePost(OntimeBean ontimeBean){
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
			// A times value of -1 becomes the text "NaN"; other counts, such as 4, become "4".
			times = (ontimeBean.getTimes()==-1) ? "NaN" : ""+ontimeBean.getTimes();
		}
	}

}
