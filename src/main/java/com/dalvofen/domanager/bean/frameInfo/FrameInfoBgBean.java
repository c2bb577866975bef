package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @item 布局背景
 * Background of a frame layout. An empty id means no background. The image URL is path + name;
 * color is a decimal colour and alpha a percentage, both as strings.
 */
public class FrameInfoBgBean implements Parcelable {

    String id;
    int start;
    int length;
    String alpha;
    String color;
    String name;
    String path;
    String file_size;
    String source;
    int sourecLen;
    String md5;

    public FrameInfoBgBean() {
    }

    /**
     * Reads must mirror writeToParcel: the three ints sit between the strings.
     */
    protected FrameInfoBgBean(Parcel in) {
        id = in.readString();
        start = in.readInt();
        length = in.readInt();
        alpha = in.readString();
        color = in.readString();
        name = in.readString();
        path = in.readString();
        file_size = in.readString();
        source = in.readString();
        sourecLen = in.readInt();
        md5 = in.readString();
    }

    public static final Creator<FrameInfoBgBean> CREATOR = new Creator<FrameInfoBgBean>() {
        @Override
        public FrameInfoBgBean createFromParcel(Parcel in) {
            return new FrameInfoBgBean(in);
        }

        @Override
        public FrameInfoBgBean[] newArray(int size) {
            return new FrameInfoBgBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeString(alpha);
        dest.writeString(color);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(file_size);
        dest.writeString(source);
        dest.writeInt(sourecLen);
        dest.writeString(md5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getAlpha() {
        return alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourecLen(int sourecLen) {
        this.sourecLen = sourecLen;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
