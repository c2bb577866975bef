package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @item 布局子区域
 * One area of a frame layout. Position and size are numeric strings in frame coordinates; img is
 * the area's preview URL.
 */
public class FrameInfoSubBean implements Parcelable {

    String other_frame_sub_id;
    String left;
    String top;
    String width;
    String height;
    String img;

    public FrameInfoSubBean() {
    }

    /**
     * Reads must mirror writeToParcel.
     */
    protected FrameInfoSubBean(Parcel in) {
        other_frame_sub_id = in.readString();
        left = in.readString();
        top = in.readString();
        width = in.readString();
        height = in.readString();
        img = in.readString();
    }

    public static final Creator<FrameInfoSubBean> CREATOR = new Creator<FrameInfoSubBean>() {
        @Override
        public FrameInfoSubBean createFromParcel(Parcel in) {
            return new FrameInfoSubBean(in);
        }

        @Override
        public FrameInfoSubBean[] newArray(int size) {
            return new FrameInfoSubBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(other_frame_sub_id);
        dest.writeString(left);
        dest.writeString(top);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(img);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOther_frame_sub_id() {
        return other_frame_sub_id;
    }

    public String getLeft() {
        return left;
    }

    public String getTop() {
        return top;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
