/*
 * Runs the account login, logout and registration calls as blocking GET requests and parses each
 * JSON reply into a LoginBean or LogoutBean. Callers set username and password before login, and
 * userID before logout, through the setters; register takes all its values as arguments. Each URL
 * starts with the shared system and user parameters from the base class, then adds its own
 * URL-encoded fields and a timestamp. Each call uses the long 120 second timeout with no retries.
 * Password values are masked before the URL is logged.
 */
package com.dalvofen.domanager.dao;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dalvofen.domanager.bean.LoginBean;
import com.dalvofen.domanager.bean.LogoutBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.http.MyVolley;
import com.dalvofen.domanager.support.util.XLUtil;

import java.util.concurrent.TimeUnit;

public class LoginDao extends BaseDao {

    final String suffUrl = "loginAccount";
    final String suffUrl2 = "logoutAccount";
    final String suffUrlReg = "registerAccount";

    /**
     * State for the next login or logout call; nothing here resets it, so it keeps its value until
     * set again.
     */
    String username;
    String password;

    String userID;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public LoginDao() {
    }

    /**
     * username and password must be set through the setters before calling.
     */
    public LoginBean login() throws AppException {
        String url = getBaseUrl(getBase() + suffUrl);

        String encodedPassword = Uri.encode(password);

        // The credentials are appended after the shared parameters, so the query reads like
        // "...&userID=<account>&userName=<name>&password=<encoded>".
        url += "&" + "userName=" + Uri.encode(username) +"&" + "password=" + encodedPassword;

        url += "&" + "callback=" + XLUtil.getCurrentUnixMillTime();

        // The future serves as both success and error listener, so get either returns the body or
        // throws.
        RequestFuture<String> future = RequestFuture.newFuture();

        // the password is masked in the log
        XLUtil.logDebug("logindao login url =" + url.replace("&password=" + encodedPassword, "&password=***"));

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET, url, future, future);

        // Uses the long pair, 120000 ms for the attempt and a 120 second wait on the future, so
        // the server gets more time to answer than in the 80 second calls.
        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT_LONG,
                HTTP_RETRY, 1.0f));

        MyVolley.getInstance(null).getRequestQueue().add(request);
        String response = null;
        try {
            // Blocks up to 120 seconds. An interrupt restores the thread's flag and other failures
            // cancel the request; both become AppException.
            response = future.get(HTTP_FUTURE_LONG, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AppException(e.getMessage());
        } catch (Exception e) {
            request.cancel();
            throw new AppException(e.getMessage());
        }
        LoginBean value = null;
        if (null != response) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, LoginBean.class);
            }
            catch ( JsonSyntaxException e){
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }

        // Null if no response string came back; a JSON syntax error throws AppException instead.
        return value;
    }

    public LogoutBean logout() throws AppException {
        String url = getBaseUrl(getBase() + suffUrl2);

        // Appended after the userID that addUserInfoUrl already added, so the query holds two
        // userID entries: the current account id first, then this field's value.
        url += "&" + "userID=" + Uri.encode(userID);

        url += "&" + "callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        XLUtil.logDebug("logindao logout url =" + url);

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET, url, future, future);

        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT_LONG,
                HTTP_RETRY, 1.0f));

        MyVolley.getInstance(null).getRequestQueue().add(request);
        String response = null;
        try {
            response = future.get(HTTP_FUTURE_LONG, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AppException(e.getMessage());
        } catch (Exception e) {
            request.cancel();
            throw new AppException(e.getMessage());
        }
        LogoutBean value = null;
        if (null != response) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, LogoutBean.class);
            }
            catch ( JsonSyntaxException e){
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }

        return value;
    }

    /**
     * Registers a new account and returns the reply parsed as a LoginBean. type and dial are added
     * as plain integers, and every string argument is URL-encoded.
     */
    public LoginBean register(String name,String email,String enterprise,String pwd,int type,int dial,String country) throws AppException {
        String url = getBaseUrl(getBase() + suffUrlReg);

        // Encoded once and kept, so the same string can be found and replaced with *** in the log
        // line.
        String encodedPwd = Uri.encode(pwd);

        url += "&" + "nickname=" + Uri.encode(name);
        url += "&" + "email=" + Uri.encode(email);
        url += "&" + "enterprise=" + Uri.encode(enterprise);
        url += "&" + "passwd=" + encodedPwd;
        url += "&" + "type=" + type;
        url += "&" + "countryDial=" + dial;
        url += "&" + "country=" + Uri.encode(country);

        url += "&" + "callback=" + XLUtil.getCurrentUnixMillTime();

        RequestFuture<String> future = RequestFuture.newFuture();

        // the password is masked in the log
        XLUtil.logDebug("logindao register url =" + url.replace("&passwd=" + encodedPwd, "&passwd=***"));

        StringRequest request = new StringRequest(
                com.android.volley.Request.Method.GET, url, future, future);

        request.setRetryPolicy(new DefaultRetryPolicy(HTTP_TIMEOUT_LONG,
                HTTP_RETRY, 1.0f));

        // Same blocking wait, cancellation and exception wrapping as login.
        MyVolley.getInstance(null).getRequestQueue().add(request);
        String response = null;
        try {
            response = future.get(HTTP_FUTURE_LONG, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AppException(e.getMessage());
        } catch (Exception e) {
            request.cancel();
            throw new AppException(e.getMessage());
        }
        LoginBean value = null;
        if (null != response) {
            Gson gson = new Gson();
            try {
                value = gson.fromJson(response, LoginBean.class);
            }
            catch ( JsonSyntaxException e){
                XLUtil.printStackTrace(e);
                throw new AppException(e.getMessage());
            }

        }

        // Null if no response string arrived.
        return value;
    }
}
