package com.dalvofen.domanager.bean;

import android.text.TextUtils;

/**
 * The saved login of the current user, read from the now-login table. The password is the MD5
 * that was sent at login.
 */
public class NowLoginBean {

    String accountID;
    String userName;
    String passWord;

    /**
     * Valid when both user name and password are saved. A cleared login holds empty strings.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord);
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }
}
