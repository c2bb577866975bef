/*
 * Event carrying one device number string, given as devno.
 */
package com.dalvofen.domanager.ui.event;

public class FrameDevDelectEvent {

    public String devno;

    public FrameDevDelectEvent(String devno){
        this.devno = devno;
    }
}
