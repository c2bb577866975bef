/*
 * Carries one conflict log record as seven strings and moves them to and from a Parcel in a fixed
 * field order. Its identity for list merging comes from playlogid through getid. The time, numeric
 * id and account hooks from ItemBean return fixed values and are not derived from starttime or
 * endtime.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConflictLogBean extends ItemBean implements Parcelable {
    String playlogid;
    String devon;
    String devname;
    String advname;
    String devpic;
    String starttime;
    String endtime;

    /**
     * Reads the seven strings in the same order writeToParcel writes them; the two must change
     * together or values land in the wrong fields.
     */
    public static final Creator<ConflictLogBean> CREATOR = new Creator<ConflictLogBean>() {
        @Override
        public ConflictLogBean createFromParcel(Parcel in) {
            ConflictLogBean cmdBean = new ConflictLogBean();
            cmdBean.playlogid = in.readString();
            cmdBean.devon = in.readString();
            cmdBean.devname = in.readString();
            cmdBean.advname = in.readString();
            cmdBean.devpic = in.readString();
            cmdBean.starttime = in.readString();
            cmdBean.endtime = in.readString();
            return cmdBean;
        }

        @Override
        public ConflictLogBean[] newArray(int size) {
            return new ConflictLogBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero flags that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playlogid);
        dest.writeString(devon);
        dest.writeString(devname);
        dest.writeString(advname);
        dest.writeString(devpic);
        dest.writeString(starttime);
        dest.writeString(endtime);
    }

    public String getPlaylogid() {
        return playlogid;
    }

    public void setPlaylogid(String playlogid) {
        this.playlogid = playlogid;
    }

    public String getDevon() {
        return devon;
    }

    public void setDevon(String devon) {
        this.devon = devon;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getAdvname() {
        return advname;
    }

    public void setAdvname(String advname) {
        this.advname = advname;
    }

    public String getDevpic() {
        return devpic;
    }

    public void setDevpic(String devpic) {
        this.devpic = devpic;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * The given value is discarded; no field stores it.
     */
    @Override
    public void setMills(long mills) {

    }

    /**
     * Always 0, whatever starttime and endtime hold; those stay as unparsed strings.
     */
    @Override
    public long getMills() {
        return 0;
    }

    /**
     * ConflictLogListBean.addOldData matches pages on this value. Records with equal playlogid
     * count as the same entry, and a null or empty playlogid on the last held record makes that
     * merge replace the whole list.
     */
    @Override
    public String getid() {
        return getPlaylogid();
    }

    /**
     * Always 0, so this type has no numeric id to sort or compare by.
     */
    @Override
    public long getIdLong() {
        return 0;
    }

    /**
     * No account is attached to a record; callers always get null.
     */
    @Override
    public AccountBean getAccount() {
        return null;
    }
}
