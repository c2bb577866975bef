/*
 * Builds GET requests to the registerDevice endpoint from a ScanBean and sends them asynchronously
 * through the Volley queue held by MyVolley. register and record build the same query and differ
 * only in RegisterType, 1 or 2. The reply body is parsed with Gson into an RtnMsgBean and passed
 * to the RegDeviceListener together with the original ScanBean. Parse errors, an empty body and
 * Volley errors all go to onError instead. Every listener call is guarded, so a null listener is
 * allowed and the request is still sent.
 */
package com.dalvofen.domanager.dao;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.bean.ScanBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.XLUtil;

public class RegDeviceDao extends BaseDao {

    final String suffUrl = "registerDevice";
    String access_token;

    public RegDeviceDao(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns as soon as the request is queued, and the outcome arrives later through the
     * listener. Example query tail: a ScanBean with peerid P, playercode C and DeviceType 3 gives
     * ...&devpeerid=P&playercode=C&devicemode=<encoded>&DeviceType=3&callback=<time>, with
     * RegisterType=1 and devname first.
     */
    public void register(final ScanBean scanBean, final RegDeviceListener listener) {
        String url = getBaseUrl(getBase() + suffUrl);
        // devname and devicemode are Base64-encoded as UTF-8 and then URL-encoded, because Base64
        // output can contain +, / and =, which have meaning in a query. peerid, playercode and
        // DeviceType are appended unencoded, so they must already be URL-safe.
        url += "&RegisterType=1&devname=" + Uri.encode(Base64Util.encode(scanBean.getBuild_dev(), "UTF-8")) + "&devpeerid=" + scanBean.getPeerid() +
                "&playercode=" + scanBean.getPlayercode() + "&devicemode=" + Uri.encode(Base64Util.encode(scanBean.getDevicemode(), "UTF-8"))
                + "&DeviceType=" +scanBean.getDeviceType() + "&callback=" + XLUtil.getCurrentUnixMillTime();



        XLUtil.logDebug("RegDeviceDao url =" + url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener< String >() {
                    @Override
                    public void onResponse(String response) {
                        // A null body calls neither onSuccess nor onError, so the caller hears
                        // nothing for that request.
                        if (response != null) {
                            RtnMsgBean retJson = null;
                            Gson gson = new Gson();
                            try {
                                // A JSON error or an empty body, which makes Gson return null,
                                // reports onError, so onSuccess is skipped.
                                retJson = gson.fromJson(response, RtnMsgBean.class);
                            } catch (JsonSyntaxException e) {
                                XLUtil.printStackTrace(e);
                                if (listener != null) {
                                    listener.onError(new AppException(e.getMessage()));
                                }
                                return;
                            }


                            if (retJson != null) {
                                if (listener != null) {
                                    // The ScanBean given to register comes back unchanged, so one
                                    // listener shared by several calls can match each reply to its
                                    // device.
                                    listener.onSuccess(retJson,scanBean);
                                }
                            } else if (listener != null) {
                                listener.onError(new AppException("Empty response"));
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley timeouts, HTTP error statuses and connection failures all end here. Only
                // the VolleyError message is kept, and it may be null.
                if (listener != null) {
                    listener.onError(new AppException(error.getMessage()));
                }
            }
        });

        // A timed-out attempt is not retried, so the server receives each request at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, /*1 is nromal*/1.0f));
        MyVolley.getInstance(null).getRequestQueue().
                add(stringRequest);

    }

    /**
     * Same request as register but with RegisterType=2. The parameters, encoding, parsing and
     * callback rules match, so a change to the shared parameters has to be made in both methods.
     */
    public void record(final ScanBean scanBean, final RegDeviceListener listener) {
        String url = getBaseUrl(getBase() + suffUrl);
        url += "&RegisterType=2&devname=" + Uri.encode(Base64Util.encode(scanBean.getBuild_dev(), "UTF-8")) + "&devpeerid=" + scanBean.getPeerid() +
                "&playercode=" + scanBean.getPlayercode() + "&devicemode=" + Uri.encode(Base64Util.encode(scanBean.getDevicemode(), "UTF-8"))
                + "&DeviceType=" + scanBean.getDeviceType() + "&callback=" + XLUtil.getCurrentUnixMillTime();

        XLUtil.logDebug("RegDeviceDao record url =" + url);


        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener< String >() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            RtnMsgBean retJson = null;
                            Gson gson = new Gson();
                            try {
                                retJson = gson.fromJson(response, RtnMsgBean.class);
                            } catch (JsonSyntaxException e) {
                                XLUtil.printStackTrace(e);
                                if (listener != null) {
                                    listener.onError(new AppException(e.getMessage()));
                                }
                                return;

                            }


                            if (retJson != null) {
                                if (listener != null) {
                                    listener.onSuccess(retJson,scanBean);
                                }
                            } else if (listener != null) {
                                listener.onError(new AppException("Empty response"));
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(new AppException(error.getMessage()));
                }
            }
        });

        // With a multiplier of 1.0f, any later attempt uses the same HTTP_TIMEOUT instead of a
        // growing one.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT,
                HTTP_RETRY, /*1 is nromal*/ 1.0f));
        MyVolley.getInstance(null).getRequestQueue().
                add(stringRequest);

    }


    /**
     * Contract for register and record: one of these two methods runs per request, except when the
     * body is null, when neither runs.
     */
    public interface RegDeviceListener{
        void onSuccess(RtnMsgBean t, ScanBean scanBean);
        void onError(AppException t);
    }
}
