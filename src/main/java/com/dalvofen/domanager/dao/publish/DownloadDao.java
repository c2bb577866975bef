/*
 * Reports download progress for a list of DownBean entries and copies the server's finished and
 * total counts back onto them. post sends the user id and a JSON "content" form field built from
 * the beans, asynchronously through Volley, and answers through downloadListener. On a parsed
 * reply, transfer sorts both the beans and the returned entries and pairs them by position to
 * update each bean.
 */
package com.dalvofen.domanager.dao.publish;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.DownBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadDao extends BaseDao{
	final String suffUrl = "downloads";
	public DownloadDao(){
	}
	
	/**
	 * Returns a sorted copy of org; the copy holds the same DownBean objects, so the setters below
	 * also change the caller's beans.
	 */
	ArrayList<DownBean> transfer(ArrayList<DownBean> org, DownloadPost downloadPost){
		ArrayList<DownBean> res = new ArrayList<DownBean>();
		res.addAll(org);
		
		Collections.sort(res);
		Collections.sort(downloadPost.data);
		int length = res.size();
		if(downloadPost.data.size()!=0){
			// After sorting, entries are paired by index, not matched by id, and a reply with
			// fewer entries than res makes data.get(i) throw IndexOutOfBoundsException.
			for(int i=0; i<length; i++){
				long finished = 0, total = 0;
				DataPost tmp = downloadPost.data.get(i);
				if(tmp!=null){
					// An entry with an empty finished or total leaves its bean's counts untouched.
					if(!TextUtils.isEmpty(tmp.finished) && !TextUtils.isEmpty(tmp.total)){
						// On a parse failure the values already parsed stay: finished "5" with
						// total "x" gives finished 5 and total 0, while finished "x" gives 0 and
						// 0.
						try{
							finished = Long.valueOf(tmp.finished);
							total = Long.valueOf(tmp.total);
						}catch(NumberFormatException e){
							XLUtil.printStackTrace(e);
						}
						res.get(i).setFinished(finished);
                        res.get(i).setTotal(total);
					}
				}
			}
		}	
		
		return res;
	}
	
	public void post(final ArrayList<DownBean> downBeans, final downloadListener listener) {
		String url = getBase();
		url += suffUrl;

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonobj) {
            	XLUtil.logDebug("DownloadDao rtn jsonobj="+jsonobj);	
            	
            	DownloadPost downloadPost = null;
        		Gson gson = new Gson();
        		
        		try {
        			downloadPost = gson.fromJson(jsonobj, DownloadPost.class);
        		} catch (JsonSyntaxException ex) {
        			XLUtil.printStackTrace(ex);
        		}
        		
        		// onSuccess fires only when the reply parsed and has a data list. Otherwise
        		// onError is called.
        		if(listener!=null && downloadPost!=null && downloadPost.data!=null){	
            		listener.onSuccess(transfer(downBeans, downloadPost));
          		} else if(listener!=null){
            		listener.onError(new AppException("Invalid download reply"));
          		}         	            
            }
        }, 
        new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	if(listener!=null){
            		listener.onError(new AppException(volleyError.getMessage()));
            	}
            }
        }) {
         // Volley calls this when it builds the request body, so downBeans is read at send time,
         // not when post is called.
         @Override
         protected Map<String, String> getParams() {
        	 
        	DownloadPost post = new DownloadPost(downBeans);
      		Gson gson = new Gson(); 
      		String jsonStr = "";
      		try{
      			jsonStr = gson.toJson(post);
      		}catch(Exception e){
      			XLUtil.printStackTrace(e);
      		}
      		
      		XLUtil.logDebug("DownloadDao jsonStr="+jsonStr);
      		
          	Map<String, String> params = new HashMap<String, String>();             
            params.put("userID", GlobalContext.getInstance().getCurrentAccountId());
                       
            try{
            	params.put("content", jsonStr);
    		}catch(Exception e){
    			XLUtil.printStackTrace(e);
    		}        
            return params;
        }
   };
   
   // With three retries, each on the same timeout, this POST may be sent up to four times.
   stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, 3, 1.0f));
   MyVolley.getInstance(null).getRequestQueue().add(stringRequest);

	}
	
	public interface downloadListener{
		public void onSuccess(ArrayList<DownBean> downBeans);
	    public void onError(AppException e);
	}
	
	class DownloadPost{
		public ArrayList<DataPost> data = new ArrayList<DataPost>();
		
		public DownloadPost(ArrayList<DownBean> downBeans){
			for(DownBean tmp : downBeans){
				data.add(new DataPost(tmp));
			}
		}
	}
	
	/**
	 * Serialised by Gson under these field names; finished and total are strings built from the
	 * bean's numbers, and compareTo orders entries by ascending id.
	 */
	class DataPost implements Comparable<DataPost>{
		public int id;
		public String devno;
		public String playid;
		public String finished;
		public String total;
		
		public DataPost(DownBean downBean){
			this.id = downBean.getId();
			this.devno = downBean.getDevno();
			this.playid = downBean.getPlayid();
			this.finished = ""+downBean.getFinished();
			this.total = ""+downBean.getTotal();
		}

		@Override
		public int compareTo(DataPost other) {	
			return this.id - other.id;
		}
	}

}
