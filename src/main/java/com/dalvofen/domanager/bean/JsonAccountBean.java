package com.dalvofen.domanager.bean;

/**
 * Reply of the account detail request: rtn, msg and the account profile.
 */
public class JsonAccountBean {

    int rtn;
    String msg;
    AccountBean account;

    public int getRtn() {
        return rtn;
    }

    public String getMsg() {
        return msg;
    }

    public AccountBean getAccount() {
        return account;
    }
}
