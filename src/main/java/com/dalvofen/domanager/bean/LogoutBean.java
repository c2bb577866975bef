package com.dalvofen.domanager.bean;

/**
 * Reply of logout: rtn and msg only.
 */
public class LogoutBean {

    int rtn;
    String msg;

    public int getRtn() {
        return rtn;
    }

    public String getMsg() {
        return msg;
    }
}
