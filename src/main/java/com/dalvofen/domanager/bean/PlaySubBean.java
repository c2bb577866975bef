/*
 * Holds one schedule entry: ad name and image, timing strings, offsets, status and display flags,
 * which PlaySub2ToGroupTool reads and groups. It crosses component boundaries as a Parcelable:
 * writeToParcel writes fields in a fixed order and CREATOR reads them back in that same order.
 * clone lets each loop gap hold its own copy with its own status. For the ItemBean contract, getid
 * exposes pid and getAccount exposes user.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaySubBean extends ItemBean implements Parcelable, Cloneable {
    String DownloadSuccess;
    String ad_name;
    String ad_image;
    String startTime;
    String endPoint;
    String playStartTime;
    String playEndTime;
    String DownloadTime;
    /**
     * On loop copies, PlaySub2ToGroupTool sets "1" once nowTime has passed the gap end and "0"
     * before that.
     */
    String status;
    /**
     * Offset and length on the same scale as PlaySub2ToGroupTool's nowTime, which is compared
     * against them directly.
     */
    int offsetTime;
    int offsetDuration;

    String devno;
    String pid;
    long id;
    long mills;
    String type;
    /**
     * Holds one of PlaySub2ToGroupTool's LoopSeq or NormalSeqNow values. It is 0 while unset.
     */
    int loopSeq;
    /**
     * Holds one of PlaySub2ToGroupTool's CustomTime values. It is 0 while unset.
     */
    int customTimeFlag;
    String customTimeString;

    @Override
    public long getMills() {
        return mills;
    }

    @Override
    public void setMills(long mills) {
        this.mills = mills;
    }

    /**
     * Written and read as a nested Parcelable. A null user is carried through as null by
     * writeParcelable and readParcelable.
     */
    AccountBean user;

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

    public String getAd_image() {
        return ad_image;
    }

    public void setAd_image(String ad_image) {
        this.ad_image = ad_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDownloadSuccess() {
        return DownloadSuccess;
    }

    public void setDownloadSuccess(String downloadSuccess) {
        DownloadSuccess = downloadSuccess;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(String playStartTime) {
        this.playStartTime = playStartTime;
    }

    public String getPlayEndTime() {
        return playEndTime;
    }

    public void setPlayEndTime(String playEndTime) {
        this.playEndTime = playEndTime;
    }

    public String getDownloadTime() {
        return DownloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        DownloadTime = downloadTime;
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

    public int getOffsetDuration() {
        return offsetDuration;
    }

    public void setOffsetDuration(int offsetDuration) {
        this.offsetDuration = offsetDuration;
    }

    public int getLoopSeq() {
        return loopSeq;
    }

    public void setLoopSeq(int loopSeq) {
        this.loopSeq = loopSeq;
    }

    public String getCustomTimeString() {
        return customTimeString;
    }

    public void setCustomTimeString(String customTimeString) {
        this.customTimeString = customTimeString;
    }

    public int getCustomTimeFlag() {
        return customTimeFlag;
    }

    public void setCustomTimeFlag(int customTimeFlag) {
        this.customTimeFlag = customTimeFlag;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format, and createFromParcel must read the same types in
     * the same order. Any field added, removed or moved has to change both methods together,
     * because one mismatch shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.pid);
        dest.writeString(this.devno);
        dest.writeString(this.ad_name);
        dest.writeString(this.ad_image);
        dest.writeString(this.status);
        dest.writeString(this.DownloadSuccess);
        dest.writeString(this.startTime);
        dest.writeString(this.endPoint);
        dest.writeString(this.playStartTime);
        dest.writeString(this.playEndTime);
        dest.writeString(this.DownloadTime);
        dest.writeString(this.type);
        dest.writeInt(this.offsetTime);
        dest.writeInt(this.offsetDuration);
        dest.writeInt(this.loopSeq);
        dest.writeInt(this.customTimeFlag);
        dest.writeString(this.customTimeString);
        dest.writeLong(this.mills);
        dest.writeParcelable(user,flags);
    }

    /**
     * Builds through the no-argument constructor and assigns fields directly in writeToParcel's
     * order. The AccountBean class loader is passed so that user can be rebuilt.
     */
    public static final Creator<PlaySubBean> CREATOR = new Creator<PlaySubBean>() {
        @Override
        public PlaySubBean createFromParcel(Parcel in) {
            PlaySubBean o = new PlaySubBean();
            o.id = in.readLong();
            o.pid = in.readString();
            o.devno = in.readString();
            o.ad_name = in.readString();
            o.ad_image = in.readString();
            o.status = in.readString();
            o.DownloadSuccess = in.readString();
            o.startTime = in.readString();
            o.endPoint = in.readString();
            o.playStartTime = in.readString();
            o.playEndTime = in.readString();
            o.DownloadTime = in.readString();
            o.type = in.readString();
            o.offsetTime = in.readInt();
            o.offsetDuration = in.readInt();
            o.loopSeq = in.readInt();
            o.customTimeFlag = in.readInt();
            o.customTimeString = in.readString();
            o.mills = in.readLong();
            o.user = (AccountBean) in.readParcelable(AccountBean.class.getClassLoader());

            return o;
        }

        @Override
        public PlaySubBean[] newArray(int size) {
            return new PlaySubBean[size];
        }
    };

    /**
     * The string id for ItemBean is pid, not the numeric id field.
     */
    @Override
    public String getid() {
        return getPid();
    }

    @Override
    public long getIdLong() {
        return id;
    }

    @Override
    public AccountBean getAccount() {
        return user;
    }

    public void setUser(AccountBean user) {
        this.user = user;
    }

    /**
     * Protected, so it is callable from this package. PlaySub2ToGroupTool uses it to copy loop
     * items before setting each copy's status.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
