/*
 * Describes one device in a layout, identified by devno, with name, image, status, angle and
 * download-progress fields. It plugs into the ItemBean list machinery by returning devno as its id
 * and fixed zeros or null for the time, numeric id and account hooks. It moves between components
 * as a Parcelable whose Parcel constructor and writeToParcel walk the same eight fields in the
 * same order. Equality and hashing add devno to whatever the superclass compares.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.ItemBean;

/**
 * @item 布局设备对象
 */
public class FrameDevBean extends ItemBean implements Parcelable {
    public FrameDevBean(String devno) {
        this.devno = devno;
    }

    String devno;
    String name;
    String img;
    String status;     //等于1在线，0离线
    String Horizontal; //图片角度
    String temDownState;  //下载状态
    /**
     * Total and finished download counts are longs, so they start at 0 until set or read from a
     * Parcel.
     */
    long temDownTotal;
    long temDownFinish;

    /**
     * No timestamp is stored, so the argument is dropped.
     */
    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    @Override
    public String getid() {
        return devno;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    /**
     * Reads six strings and then two longs; this order must stay identical to writeToParcel, or
     * every later field takes its neighbour's value.
     */
    protected FrameDevBean(Parcel in) {
        devno = in.readString();
        name = in.readString();
        img = in.readString();
        status = in.readString();
        Horizontal = in.readString();
        temDownState = in.readString();
        temDownTotal = in.readLong();
        temDownFinish = in.readLong();
    }

    public static final Creator<FrameDevBean> CREATOR = new Creator<FrameDevBean>() {
        @Override
        public FrameDevBean createFromParcel(Parcel in) {
            return new FrameDevBean(in);
        }

        @Override
        public FrameDevBean[] newArray(int size) {
            return new FrameDevBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(devno);
        parcel.writeString(name);
        parcel.writeString(img);
        parcel.writeString(status);
        parcel.writeString(Horizontal);
        parcel.writeString(temDownState);
        parcel.writeLong(temDownTotal);
        parcel.writeLong(temDownFinish);
    }

    public String getDevno() {
        return devno;
    }

    public void setDevno(String devno) {
        this.devno = devno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHorizontal() {
        return Horizontal;
    }

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    public String getTemDownState() {
        return temDownState;
    }

    public void setTemDownState(String temDownState) {
        this.temDownState = temDownState;
    }

    public long getTemDownTotal() {
        return temDownTotal;
    }

    public void setTemDownTotal(long temDownTotal) {
        this.temDownTotal = temDownTotal;
    }

    public long getTemDownFinish() {
        return temDownFinish;
    }

    public void setTemDownFinish(long temDownFinish) {
        this.temDownFinish = temDownFinish;
    }


    /**
     * Requires a non-null devno on this bean. Because instanceof is used, a subclass instance with
     * the same devno can compare equal if super.equals agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FrameDevBean)) return false;
        if (!super.equals(o)) return false;
        FrameDevBean that = (FrameDevBean) o;
        return getDevno().equals(that.getDevno());
    }

    /**
     * Combines super.hashCode with devno: for a super hash of 1 and a devno hash of 5 the result
     * is 31*1+5 = 36. Like equals, it requires a non-null devno.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getDevno().hashCode();
        return result;
    }
}
