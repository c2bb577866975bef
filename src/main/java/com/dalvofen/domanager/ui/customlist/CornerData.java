/*
 * Holds the values for one row of the corner list: a first text, a second text and a flag for the
 * right arrow. The fields are package-private, so other classes in this package can read them
 * without the getters.
 */
package com.dalvofen.domanager.ui.customlist;

/**
 * 类描述: 角标列表页面   两列文本 及 向右箭头
 */
public class CornerData {

    boolean showRightArrow;
    String  firstMsg;
    String  secendMsg;

    /**
     * The two-argument form always shows the arrow. Use the three-argument form to hide it.
     */
    public CornerData(String msg, String status) {
        firstMsg = msg;
        secendMsg = status;
        showRightArrow = true;
    }

    public CornerData(String msg,String status, boolean isShow) {
        firstMsg = msg;
        showRightArrow = isShow;
        secendMsg = status;
    }

    public String getFirstMsg() {
        return firstMsg;
    }

    public void setFirstMsg(String firstMsg) {
        this.firstMsg = firstMsg;
    }

    public String getSecendMsg() {
        return secendMsg;
    }

    public void setSecendMsg(String secendMsg) {
        this.secendMsg = secendMsg;
    }

    public boolean isShowRightArrow() {
        return showRightArrow;
    }

    public void setShowRightArrow(boolean showRightArrow) {
        this.showRightArrow = showRightArrow;
    }
}
