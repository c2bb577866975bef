/*
 * Holds four text values for one device row, shown in order by DeviceListItemAdapter. The
 * constructor maps msg, status, time and online to the first through fourth message.
 */
package com.dalvofen.domanager.ui.customlist;

public class DeviceData {

    String fourthMsg;
    String firstMsg;
    String secondMsg;
    String thirdMsg;

    /**
     * No argument is checked, so null values pass straight through to the adapter.
     */
    public DeviceData(String msg, String status, String time, String online) {
        firstMsg = msg;
        secondMsg = status;
        thirdMsg = time;
        fourthMsg = online;
    }

    public String getFirstMsg() {
        return firstMsg;
    }

    public void setFirstMsg(String firstMsg) {
        this.firstMsg = firstMsg;
    }

    public String getSecondMsg() {
        return secondMsg;
    }

    public void setSecondMsg(String secendMsg) {
        this.secondMsg = secendMsg;
    }

    public String getThirdMsg() {
        return thirdMsg;
    }

    public void setThirdMsg(String time) {
        this.thirdMsg = time;
    }

    public String getFourthMsg() {
        return fourthMsg;
    }

    public void setFourthMsg(String fourthMsg) {
        this.fourthMsg = fourthMsg;
    }
}
