package com.dalvofen.domanager.bean.frameInfo;

/**
 * Reply of the frame layout request and of frame saves. data is the layout; templateImage is the
 * frame's new thumbnail and subID the (new) id of the saved area or background.
 */
public class FrameRtnBean {

    int rtn;
    String msg;
    FrameInfoBean data;
    String subID;
    String templateImage;

    public int getRtn() {
        return rtn;
    }

    public String getMsg() {
        return msg;
    }

    public FrameInfoBean getData() {
        return data;
    }

    public String getSubID() {
        return subID;
    }

    public String getTemplateImage() {
        return templateImage;
    }
}
