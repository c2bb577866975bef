package com.dalvofen.domanager.bean;

/**
 * Reply of login and register: rtn, msg and the signed-in account.
 */
public class LoginBean {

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
