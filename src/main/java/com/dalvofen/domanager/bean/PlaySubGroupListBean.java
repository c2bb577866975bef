/*
 * Wraps the ordered list of PlaySubGroupBean that PlaySub2ToGroupTool.parse returns, together with
 * the customTime used to compute it and further time fields. The inherited items_cnt is kept in
 * step with the list by setData and replaceData. Parcelling writes items_cnt, then the scalar
 * fields, then the groups, in one fixed order.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlaySubGroupListBean extends GroupListBean<PlaySubGroupBean, PlaySubGroupListBean> implements Parcelable {
    List<PlaySubGroupBean> data = new ArrayList<>();
    long customTime;
    long time;
    String GMT;
    long timeLong;
    double GMTDouble;

    public PlaySubGroupListBean(){
        super();
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public PlaySubGroupBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public List<PlaySubGroupBean> getItemList() {
        return data;
    }

    /**
     * Adopts the given list object and resets items_cnt to its size, so the list must not be null.
     */
    public void setData(List<PlaySubGroupBean> data) {
        this.data = data;
        setItems_cnt(data.size());
    }

    public long getCustomTime() {
        return customTime;
    }

    public void setCustomTime(long customTime) {
        this.customTime = customTime;
    }

    @Override
    public void replaceData(PlaySubGroupListBean b) {
        if (b != null) {
            setItems_cnt(b.getItems_cnt());
            getItemList().clear();
            getItemList().addAll(b.getItemList());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items_cnt);
        dest.writeLong(this.customTime);
        dest.writeLong(this.time);
        dest.writeString(this.GMT);
        dest.writeLong(this.timeLong);
        dest.writeDouble(this.GMTDouble);
        dest.writeTypedList(this.data);
    }

    public static final Creator<PlaySubGroupListBean> CREATOR = new Creator<PlaySubGroupListBean>() {
        @Override
        public PlaySubGroupListBean createFromParcel(Parcel in) {
            PlaySubGroupListBean o = new PlaySubGroupListBean();
            o.items_cnt = in.readInt();
            o.customTime = in.readLong();
            o.time = in.readLong();
            o.GMT = in.readString();
            o.timeLong = in.readLong();
            o.GMTDouble = in.readDouble();
            // readTypedList fills an existing list, so a fresh one is created before reading.
            o.data = new ArrayList<PlaySubGroupBean>();
            in.readTypedList(o.data, PlaySubGroupBean.CREATOR);
            return o;
        }

        @Override
        public PlaySubGroupListBean[] newArray(int size) {
            return new PlaySubGroupListBean[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getGMT() {
        return GMT;
    }

    public void setGMT(String GMT) {
        this.GMT = GMT;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public double getGMTDouble() {
        return GMTDouble;
    }

    public void setGMTDouble(double GMTDouble) {
        this.GMTDouble = GMTDouble;
    }
}
