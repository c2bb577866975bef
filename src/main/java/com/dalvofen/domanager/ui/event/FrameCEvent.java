/*
 * Event carrying a change flag, an mid value and a template image string, all set once by the
 * constructor.
 */
package com.dalvofen.domanager.ui.event;

public class FrameCEvent {
    public boolean isChange;
    public String mid;
    public String templateImage;

    public FrameCEvent(boolean isChange,String mid, String templateImage){
        this.isChange = isChange;
        this.mid = mid;
        this.templateImage = templateImage;
    }
}
