/*
 * Sends one control command to a device without blocking and reports the outcome through a
 * SendListener. capture builds a GET URL carrying the device number and command, tags the request
 * with the endpoint name and places it on the second Volley queue at IMMEDIATE priority. The same
 * tag lets clearCommand cancel every pending send at once. Each callback echoes the command
 * string, so one listener can tell concurrent sends apart.
 */
package com.dalvofen.domanager.dao.capture;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.BaseDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

public class CmdSendDao extends BaseDao {
    final String suffUrl = "deviceCmd";

    /**
     * These strings are placed verbatim in the command query parameter by capture.
     */
    public static final String CommandScreenShot = "ScreenShot";
    public static final String CommandPlayStart = "playStart";
    public static final String CommandPlayStop = "playStop";
    public static final String CommandTakePhoto = "takephoto";
    public static final String CommandRefresh = "restart";
    public static final String CommandSleep = "sleepplayer";
    public static final String CommandReDownload = "redownload";
    public static final String CommandUpdate = "deviceupdate";
    public static final String CommandKeepAlive = "keepalive";
    public static final String CommandResetData = "resetdata";
    public static final String CommandCamera1 = "camera1";
    public static final String CommandCamera2 = "camera2";
    //删除文件
    public static final String CommandDeleteFile = "deletefile";

    String access_token;


    public CmdSendDao(String token) {
        this.access_token = token;
    }

    /**
     * cancelAll matches the shared "deviceCmd" tag, so it drops pending sends from every
     * CmdSendDao instance. A cancelled request invokes neither listener method.
     */
    public void clearCommand(){
        MyVolley.getInstance(null).getmRequestQueue2().cancelAll(suffUrl);
    }

    public void capture(String devno, final String command, final SendListener listener) throws AppException {
        String reqUrl = getBaseUrl(getBase() + suffUrl);
        // filemd5 is always sent empty. The millisecond callback value makes every send a distinct
        // URL.
        reqUrl += "&devno=" + devno + "&command=" + command + "&filemd5=&callback=" + XLUtil.getCurrentUnixMillTime();
        XLUtil.logDebug("CaptureSendDao " + command + " url =" + reqUrl);
        Request stringRequest = new StringRequest(Request.Method.GET, reqUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // At most one callback fires. A parse error or an empty body calls onError.
                // onSuccess does not look at rtn, so the listener must.
                if (response != null) {
                    RtnMsgBean jsonobj = null;
                    Gson gson = new Gson();
                    try {
                        jsonobj = gson.fromJson(response, RtnMsgBean.class);
                    } catch (JsonSyntaxException e) {
                        XLUtil.printStackTrace(e);
                        if (listener != null) {
                            listener.onError(new AppException(e.getMessage()), command);
                        }
                        return;
                    }
                    if (jsonobj != null && listener != null) {
                        listener.onSuccess(jsonobj, command);
                    } else if (listener != null) {
                        listener.onError(new AppException("Empty response"), command);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(new AppException(error.getMessage()), command);
                }
            }
        }){
            @Override
            public Priority getPriority() {
                // Volley orders waiting requests by priority, so command sends are taken from
                // queue 2 ahead of lower-priority requests already waiting there.
                return Priority.IMMEDIATE;
            }
        };
        // Without this tag, clearCommand would not find the request.
        stringRequest.setTag(suffUrl);
        // A timed-out attempt is not retried, so the server receives each request at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT, HTTP_RETRY, 1));

        // The request goes to the second queue, not the one the list DAOs use, so a backlog of
        // blocking fetches does not hold up commands.
        MyVolley.getInstance(null).getmRequestQueue2().add(stringRequest);


    }
    /**
     * Both callbacks run on Volley's delivery thread and receive the command that was sent.
     */
    public interface SendListener {
        void onSuccess(RtnMsgBean jsonobj, String command);

        void onError(AppException exception, String command);
    }

}
