package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.ItemBean;

/**
 * @item 布局可选资源
 * A media file offered by the frame media picker. Same media fields as FrameInfoSubContentBean,
 * but the display name (Base64) comes as rname. source is the resource id.
 */
public class FrameMediaBean extends ItemBean implements Parcelable {

    String id;
    String name;
    String rname;
    String path;
    String thumb;
    String source;
    int sourecLen;
    String md5;
    String file_size;

    public FrameMediaBean() {
    }

    /**
     * Reads must mirror writeToParcel: sourecLen is the only int and comes seventh.
     */
    protected FrameMediaBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        rname = in.readString();
        path = in.readString();
        thumb = in.readString();
        source = in.readString();
        sourecLen = in.readInt();
        md5 = in.readString();
        file_size = in.readString();
    }

    public static final Creator<FrameMediaBean> CREATOR = new Creator<FrameMediaBean>() {
        @Override
        public FrameMediaBean createFromParcel(Parcel in) {
            return new FrameMediaBean(in);
        }

        @Override
        public FrameMediaBean[] newArray(int size) {
            return new FrameMediaBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(rname);
        dest.writeString(path);
        dest.writeString(thumb);
        dest.writeString(source);
        dest.writeInt(sourecLen);
        dest.writeString(md5);
        dest.writeString(file_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getRname() {
        return rname;
    }

    public String getPath() {
        return path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSource() {
        return source;
    }

    public int getSourecLen() {
        return sourecLen;
    }

    public String getMd5() {
        return md5;
    }

    public String getFile_size() {
        return file_size;
    }

    @Override
    public String getid() {
        return id;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }
}
