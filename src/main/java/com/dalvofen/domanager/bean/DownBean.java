/*
 * Tracks one download: the device and play item it belongs to, their names and URLs, and how many
 * units are finished out of a total. Instances cross Parcel boundaries through CREATOR and
 * writeToParcel, which must keep the same nine-field order. Equality, hashing and sorting use only
 * the int id.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载信息
 */
public class DownBean implements Parcelable, Comparable<DownBean> {

    /**
     * Uses the implicit no-arg constructor and sets fields in order: id, three device strings,
     * three play strings, finished, then total.
     */
    public static final Creator<DownBean> CREATOR = new Creator<DownBean>() {
        @Override
        public DownBean createFromParcel(Parcel in) {
            DownBean downBean = new DownBean();
            downBean.id = in.readInt();
            downBean.devno = in.readString();
            downBean.devName = in.readString();
            downBean.devUrl = in.readString();
            downBean.playid = in.readString();
            downBean.playName = in.readString();
            downBean.playUrl = in.readString();
            downBean.finished = in.readLong();
            downBean.total = in.readLong();
            return downBean;
        }

        @Override
        public DownBean[] newArray(int size) {
            return new DownBean[size];
        }
    };
    int id;
    String devno;
    String devName;
    String devUrl;
    String playid;
    String playName;
    String playUrl;
    /**
     * finished starts at 0 so a new download shows no progress; total has no initializer and is
     * also 0 until set.
     */
    long finished = 0;
    long total;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(devno);
        dest.writeString(devName);
        dest.writeString(devUrl);
        dest.writeString(playid);
        dest.writeString(playName);
        dest.writeString(playUrl);
        dest.writeLong(finished);
        dest.writeLong(total);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDevno() {
        return devno;
    }

    public void setDevno(String devno) {
        this.devno = devno;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevUrl() {
        return devUrl;
    }

    public void setDevUrl(String devUrl) {
        this.devUrl = devUrl;
    }

    public String getPlayid() {
        return playid;
    }

    public void setPlayid(String playid) {
        this.playid = playid;
    }

    public String getPlayName() {
        return playName;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DownBean)) return false;

        DownBean downBean = (DownBean) o;

        return getId() == downBean.getId();

    }

    @Override
    public int hashCode() {
        return getId();
    }

    @Override
    public int compareTo(DownBean another) {
        return this.id - another.id;
    }

    @Override
    public String toString() {
        return getId() + " f:" + getFinished() + " t:" + getTotal();
    }
}
