/*
 * Describes one scheduled entry: an id, a date range, a time range, a times count, a vaild value,
 * and lists of devices and play items. It is carried between components through Parcel. Both lists
 * start empty, so a new bean holds no null list until a setter stores one. Equality and hashing
 * use only the int id.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OntimeBean implements Parcelable {
    int id;
    long startDate;
    long endDate;
    long startTime;
    long endTime;
    int times;
    /**
     * A new bean starts with 0 here, and this value is parceled right after times.
     */
    int vaild=0;
    ArrayList<DeviceBean> deviceBeans=new ArrayList<>();
    ArrayList<PlayBean> playBeans;

    /**
     * Creates the play list here, while the device list is set up where it is declared.
     */
    public OntimeBean() {
        playBeans=new ArrayList<>();
    }

    /**
     * Reads id, the four longs, times and vaild, then the device list and the play list, the same
     * order writeToParcel uses. Each list is cleared before readTypedList fills it.
     */
    public final static Parcelable.Creator<OntimeBean> CREATOR = new Creator<OntimeBean>() {
        @Override
        public OntimeBean createFromParcel(Parcel in) {
            OntimeBean mOntimeBean=new OntimeBean();
            mOntimeBean.id=in.readInt();
            mOntimeBean.startDate=in.readLong();
            mOntimeBean.endDate=in.readLong();
            mOntimeBean.startTime=in.readLong();
            mOntimeBean.endTime=in.readLong();
            mOntimeBean.times=in.readInt();
            mOntimeBean.vaild=in.readInt();
            mOntimeBean.deviceBeans.clear();
            in.readTypedList(mOntimeBean.deviceBeans,DeviceBean.CREATOR);
            mOntimeBean.playBeans.clear();
            in.readTypedList(mOntimeBean.playBeans,PlayBean.CREATOR);
            return mOntimeBean;
        }

        @Override
        public OntimeBean[] newArray(int size) {
            return new OntimeBean[size];
        }

    };
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the scalar fields and then both typed lists, each element in its own type's parcel
     * layout. Any change here needs the matching change in the CREATOR.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeLong(startDate);
        out.writeLong(endDate);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeInt(times);
        out.writeInt(vaild);
        out.writeTypedList(deviceBeans);
        out.writeTypedList(playBeans);
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getVaild() {
        return vaild;
    }

    public void setVaild(int vaild) {
        this.vaild = vaild;
    }

    public ArrayList<DeviceBean> getDeviceBeans() {
        return deviceBeans;
    }

    public void setDeviceBeans(ArrayList<DeviceBean> deviceBeans) {
        this.deviceBeans = deviceBeans;
    }

    /**
     * Returns the stored list itself, so edits through it change this bean.
     */
    public ArrayList<PlayBean> getPlayBeans() {
        return playBeans;
    }

    /**
     * Two beans with the same id are equal even when their dates, times or lists differ. hashCode
     * returns the id itself, which keeps it consistent with equals.
     */
    @Override
    public boolean equals(Object o){
        if (this == o) return true;
        if (!(o instanceof OntimeBean)) return false;

        OntimeBean that = (OntimeBean) o;

        return getId() == that.getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Replaces the list reference and does not copy the list, so later edits to the caller's list
     * show up here.
     */
    public void setPlayBeans(ArrayList<PlayBean> playBeans) {
        this.playBeans = playBeans;
    }

}
