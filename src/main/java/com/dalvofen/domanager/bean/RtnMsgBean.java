package com.dalvofen.domanager.bean;

/**
 * Generic server reply. Some callers test rtn and others ret, so both are kept.
 */
public class RtnMsgBean {

    int rtn;
    int ret;
    String msg;

    public int getRtn() {
        return rtn;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
