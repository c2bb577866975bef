/*
 * Carries one record of four strings, devno, name, finshed and total, and writes them to and reads
 * them from a Parcel in that order. getid returns devno, which DevScheListBean uses to line up
 * older pages. The timestamp, numeric id and account hooks return fixed values.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DevScheBean extends ItemBean implements Parcelable {
    String devno;
    String name;
    String finshed;
    String total;

    /**
     * The read order must match writeToParcel one for one, or values end up in the wrong fields.
     */
    public static final Creator<DevScheBean> CREATOR = new Creator<DevScheBean>() {
        @Override
        public DevScheBean createFromParcel(Parcel in) {
            DevScheBean deviceScheduleBean = new DevScheBean();
            deviceScheduleBean.devno = in.readString();
            deviceScheduleBean.name = in.readString();
            // finshed and total travel as strings; nothing here converts them to numbers.
            deviceScheduleBean.finshed = in.readString();
            deviceScheduleBean.total = in.readString();
            return deviceScheduleBean;
        }

        @Override
        public DevScheBean[] newArray(int size) {
            return new DevScheBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(devno);
        dest.writeString(name);
        dest.writeString(finshed);
        dest.writeString(total);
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

    public String getFinshed() {
        return finshed;
    }

    public void setFinshed(String finshed) {
        this.finshed = finshed;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    /**
     * Pages are merged on this value in DevScheListBean.addOldData, so devno acts as the record
     * key. A null or empty devno on the last held item makes that merge replace the whole list.
     */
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
}
