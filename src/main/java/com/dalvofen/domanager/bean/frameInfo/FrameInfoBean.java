/*
 * Describes a page layout. It holds an overall background color, names, size and angle, and a
 * template image. It also holds the main frame's ids, name and size, the main ad area's position
 * and size, a list of FrameInfoSubBean sub-frames, and a FrameInfoBgBean background. Every scalar
 * is held as a String, so callers must parse numeric values themselves. The only declared
 * constructor reads from a Parcel, and writeToParcel writes the same seventeen strings, then the
 * sub-frame list, then the background, in matching order. The other methods are plain getters and
 * setters with no checks.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @item 页面布局
 */
public class FrameInfoBean implements Parcelable {
    String mainBgColor;
    String rename;
    String modelName;
    String width;  //宽度
    String height; //高度
    String Horizontal; //角度

    /**
     * Template image plus the main frame's ids, name and size, all kept as strings.
     */
    String templateImage;
    String frame_id;
    String frame_playid;
    String main_frame_sub_id;
    String frame_name;
    String frame_height;
    String frame_width;

    /**
     * The x, y, wd and hd values of the main ad area, read and written in that order.
     */
    String main_ad_frame_x;
    String main_ad_frame_y;
    String main_ad_frame_wd;
    String main_ad_frame_hd;

    /**
     * Sub-frames and background are null until set or read from a Parcel.
     */
    ArrayList<FrameInfoSubBean> other_frame_data;
    FrameInfoBgBean bg;

    protected FrameInfoBean(Parcel in) {
        mainBgColor = in.readString();
        rename = in.readString();
        modelName = in.readString();
        width = in.readString();
        height = in.readString();
        // The angle string sits between the size strings and the template image in the Parcel;
        // moving any single read shifts every field after it.
        Horizontal = in.readString();
        templateImage = in.readString();
        frame_id = in.readString();
        frame_playid = in.readString();
        main_frame_sub_id = in.readString();
        frame_name = in.readString();
        frame_height = in.readString();
        frame_width = in.readString();
        main_ad_frame_x = in.readString();
        main_ad_frame_y = in.readString();
        main_ad_frame_wd = in.readString();
        main_ad_frame_hd = in.readString();
        // Uses FrameInfoSubBean.CREATOR to match writeTypedList. A null list written that way
        // reads back as null.
        other_frame_data = in.createTypedArrayList(FrameInfoSubBean.CREATOR);
        // Loads the background with FrameInfoBgBean's class loader. A null background written by
        // writeParcelable reads back as null.
        bg = in.readParcelable(FrameInfoBgBean.class.getClassLoader());
    }

    public static final Creator<FrameInfoBean> CREATOR = new Creator<FrameInfoBean>() {
        @Override
        public FrameInfoBean createFromParcel(Parcel in) {
            return new FrameInfoBean(in);
        }

        @Override
        public FrameInfoBean[] newArray(int size) {
            return new FrameInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mainBgColor);
        parcel.writeString(rename);
        parcel.writeString(modelName);
        parcel.writeString(width);
        parcel.writeString(height);
        parcel.writeString(Horizontal);
        parcel.writeString(templateImage);
        parcel.writeString(frame_id);
        parcel.writeString(frame_playid);
        parcel.writeString(main_frame_sub_id);
        parcel.writeString(frame_name);
        parcel.writeString(frame_height);
        parcel.writeString(frame_width);
        parcel.writeString(main_ad_frame_x);
        parcel.writeString(main_ad_frame_y);
        parcel.writeString(main_ad_frame_wd);
        parcel.writeString(main_ad_frame_hd);
        parcel.writeTypedList(other_frame_data);
        // The flags are passed on, so the background is written under the same rules as this bean.
        parcel.writeParcelable(bg, i);
    }

    public String getMainBgColor() {
        return mainBgColor;
    }

    public void setMainBgColor(String mainBgColor) {
        this.mainBgColor = mainBgColor;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHorizontal() {
        return Horizontal;
    }

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    public String getTemplateImage() {
        return templateImage;
    }

    public void setTemplateImage(String templateImage) {
        this.templateImage = templateImage;
    }

    public String getFrame_id() {
        return frame_id;
    }

    public void setFrame_id(String frame_id) {
        this.frame_id = frame_id;
    }

    public String getFrame_playid() {
        return frame_playid;
    }

    public void setFrame_playid(String frame_playid) {
        this.frame_playid = frame_playid;
    }

    public String getMain_frame_sub_id() {
        return main_frame_sub_id;
    }

    public void setMain_frame_sub_id(String main_frame_sub_id) {
        this.main_frame_sub_id = main_frame_sub_id;
    }

    public String getFrame_name() {
        return frame_name;
    }

    public void setFrame_name(String frame_name) {
        this.frame_name = frame_name;
    }

    public String getFrame_height() {
        return frame_height;
    }

    public void setFrame_height(String frame_height) {
        this.frame_height = frame_height;
    }

    public String getFrame_width() {
        return frame_width;
    }

    public void setFrame_width(String frame_width) {
        this.frame_width = frame_width;
    }

    public String getMain_ad_frame_x() {
        return main_ad_frame_x;
    }

    public void setMain_ad_frame_x(String main_ad_frame_x) {
        this.main_ad_frame_x = main_ad_frame_x;
    }

    public String getMain_ad_frame_y() {
        return main_ad_frame_y;
    }

    public void setMain_ad_frame_y(String main_ad_frame_y) {
        this.main_ad_frame_y = main_ad_frame_y;
    }

    public String getMain_ad_frame_wd() {
        return main_ad_frame_wd;
    }

    public void setMain_ad_frame_wd(String main_ad_frame_wd) {
        this.main_ad_frame_wd = main_ad_frame_wd;
    }

    public String getMain_ad_frame_hd() {
        return main_ad_frame_hd;
    }

    public void setMain_ad_frame_hd(String main_ad_frame_hd) {
        this.main_ad_frame_hd = main_ad_frame_hd;
    }

    /**
     * Returns the live list, so changes made through it show up in this bean and in the next
     * writeToParcel.
     */
    public ArrayList<FrameInfoSubBean> getOther_frame_data() {
        return other_frame_data;
    }

    public void setOther_frame_data(ArrayList<FrameInfoSubBean> other_frame_data) {
        this.other_frame_data = other_frame_data;
    }

    public FrameInfoBgBean getBg() {
        return bg;
    }

    public void setBg(FrameInfoBgBean bg) {
        this.bg = bg;
    }
}
