/*
 * Callback contract through which a caller hands over a text sub-area bean and a descriptor
 * string, either when that sub-area is added or when its text is saved.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import com.dalvofen.domanager.bean.frameInfo.FrameInfoSubContentBean;

public interface FrameTextListener {

    /**
     * 增加文本子区域
     * @param infoSubContentBean
     */
    public void onAdd(FrameInfoSubContentBean infoSubContentBean,String descriptor);

    /**
     * 保存文本
     * @param infoSubContentBean
     */
    public void onSave(FrameInfoSubContentBean infoSubContentBean,String descriptor);

}
