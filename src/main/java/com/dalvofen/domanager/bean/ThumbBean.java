/*
 * Plain holder for a return code, a message and four thumbnail strings, each exposed through a
 * getter and setter with no checks or conversion.
 */
package com.dalvofen.domanager.bean;

public class ThumbBean {

    /**
     * rtn and msg match the return code and message fields that TemplateListBean also carries.
     */
    int rtn;
    String msg;
    String textThumb;
    String clockThumb;
    String weatherThumb;
    String cameraThumb;

    public int getRtn() {
        return rtn;
    }

    public void setRtn(int rtn) {
        this.rtn = rtn;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTextThumb() {
        return textThumb;
    }

    public void setTextThumb(String textThumb) {
        this.textThumb = textThumb;
    }

    public String getClockThumb() {
        return clockThumb;
    }

    public void setClockThumb(String clockThumb) {
        this.clockThumb = clockThumb;
    }

    public String getWeatherThumb() {
        return weatherThumb;
    }

    public void setWeatherThumb(String weatherThumb) {
        this.weatherThumb = weatherThumb;
    }

    public String getCameraThumb() {
        return cameraThumb;
    }

    public void setCameraThumb(String cameraThumb) {
        this.cameraThumb = cameraThumb;
    }
}
