/*
 * String identifiers for frame media kinds, stored as a bean's type. The clock fragment's default
 * bean uses MTypeClock.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

public class FrameMediaType {
    public static final String MTypeText = "text";
    public static final String MTypeClock = "clock";
    public static final String MTypeCount = "count";
    public static final String MTypeCamera = "camera";
    public static final String MTypeWeather = "weather";
    public static final String MTypeWord = "word";
    public static final String MTypeExcel = "excel";
    public static final String MTypePdf = "pdf";
    public static final String MTypePpt = "ppt";
    public static final String MTypePicture = "picture";
}
