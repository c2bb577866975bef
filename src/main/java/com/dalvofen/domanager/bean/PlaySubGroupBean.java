/*
 * Collects the PlaySubBean entries shown at one time point, with its own name, type, offset and
 * display flags, as built by PlaySub2ToGroupTool. Ordering by offsetTime lets the tool sort groups
 * along the timeline. The member list is parcelled with writeTypedList and rebuilt with
 * PlaySubBean.CREATOR. The time, numeric id and account parts of the GroupBean contract return
 * fixed values.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PlaySubGroupBean extends GroupBean<PlaySubBean, List<PlaySubBean>> implements Parcelable,
        Comparable<PlaySubGroupBean> {

    String devno;
    /**
     * PlaySub2ToGroupTool fills this from the item's pid, from the computed gap offset, or with a
     * marker value.
     */
    String pid;//时间点
    String ad_name;
    int offsetTime;
    /**
     * getGroupList hands out this list object itself, and the tool adds members to it directly.
     */
    List<PlaySubBean> data = new ArrayList<PlaySubBean>();
    String type;
    int loopSeq;
    int customTimeFlag;
    String customTimeString;

    String status;

    public String getCustomTimeString() {
        return customTimeString;
    }

    public void setCustomTimeString(String customTimeString) {
        this.customTimeString = customTimeString;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDevno() {
        return devno;
    }

    public void setDevno(String devno) {
        this.devno = devno;
    }

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    public int getLoopSeq() {
        return loopSeq;
    }

    public void setLoopSeq(int loopSeq) {
        this.loopSeq = loopSeq;
    }

    public int getCustomTimeFlag() {
        return customTimeFlag;
    }

    public void setCustomTimeFlag(int customTimeFlag) {
        this.customTimeFlag = customTimeFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        dest.writeString(this.devno);
        dest.writeString(this.ad_name);
        dest.writeString(this.status);
        dest.writeString(this.type);
        dest.writeInt(this.offsetTime);
        dest.writeInt(this.loopSeq);
        dest.writeInt(this.customTimeFlag);
        dest.writeString(this.customTimeString);
        dest.writeTypedList(this.data);
    }

    public static final Creator<PlaySubGroupBean> CREATOR = new Creator<PlaySubGroupBean>() {
        @Override
        public PlaySubGroupBean createFromParcel(Parcel in) {
            PlaySubGroupBean o = new PlaySubGroupBean();
            o.pid = in.readString();
            o.devno = in.readString();
            o.ad_name = in.readString();
            o.status = in.readString();
            o.type = in.readString();
            o.offsetTime = in.readInt();
            o.loopSeq = in.readInt();
            o.customTimeFlag = in.readInt();
            o.customTimeString = in.readString();
            o.data = new ArrayList<PlaySubBean>();
            in.readTypedList(o.data, PlaySubBean.CREATOR);

            return o;
        }

        @Override
        public PlaySubGroupBean[] newArray(int size) {
            return new PlaySubGroupBean[size];
        }
    };

    /**
     * A group keeps no time of its own, so the setter ignores its argument and getMills returns 0.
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
        return getPid();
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
    public PlaySubBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public List<PlaySubBean> getGroupList() {
        return data;
    }

    @Override
    public int getGroupSize() {
        return data.size();
    }

    /**
     * Keeps the caller's list object rather than copying it, so later changes the caller makes to
     * that list show up in this group.
     */
    @Override
    public void replaceGroupList(List<PlaySubBean> newValue) {
        data = newValue;
    }

    @Override
    public int compareTo(PlaySubGroupBean another) {
        return (int) (this.getOffsetTime() - another.getOffsetTime());
    }
}
