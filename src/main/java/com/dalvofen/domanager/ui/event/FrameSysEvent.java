/*
 * Event wrapping a single FrameBean, passed in at construction.
 */
package com.dalvofen.domanager.ui.event;

import com.dalvofen.domanager.bean.FrameBean;

public class FrameSysEvent {

    public FrameBean frameBean;

    public FrameSysEvent(FrameBean newFrame) {
        frameBean = newFrame;
    }
}
