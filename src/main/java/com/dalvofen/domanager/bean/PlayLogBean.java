/*
 * Carries one play-log record as twelve text fields, a millisecond value and an AccountBean, and
 * moves them through a Parcel. getid returns time, so time is the key that
 * PlayLogListBean.addOldData matches when it joins an older page. getIdLong and getMills return
 * the constant 0. CREATOR fills the fields in the same order that writeToParcel writes them.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayLogBean extends ItemBean implements Parcelable{

    /**
     * Also serves as the record's id through getid, so its value decides how pages of log records
     * line up.
     */
    String time;
    String date;
    String count;
    String freetime;
    String ontime;
    String priority;
    String success;
    String failure;
    String fromname;
    String fromnum;
    String fromname2;
    String fromnum2;
    long mills;
    AccountBean user;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFreetime() {
        return freetime;
    }

    public void setFreetime(String freetime) {
        this.freetime = freetime;
    }

    public String getOntime() {
        return ontime;
    }

    public void setOntime(String ontime) {
        this.ontime = ontime;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    public String getFromname() {
        return fromname;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public String getFromnum() {
        return fromnum;
    }

    public void setFromnum(String fromnum) {
        this.fromnum = fromnum;
    }

    public String getFromname2() {
        return fromname2;
    }

    public void setFromname2(String fromname2) {
        this.fromname2 = fromname2;
    }

    public String getFromnum2() {
        return fromnum2;
    }

    public void setFromnum2(String fromnum2) {
        this.fromnum2 = fromnum2;
    }

    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return user;
    }

    public void setUser(AccountBean user) {
        this.user = user;
    }

    @Override
    public String getid() {
        // Two records with equal time count as the same position when PlayLogListBean joins an
        // older page; a null or empty time on the last current record makes that list replace its
        // content instead of appending.
        return time;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve strings go out in declaration order, then mills, then user; CREATOR reads them
        // back in this same sequence.
        dest.writeString(this.time);
        dest.writeString(this.date);
        dest.writeString(this.count);
        dest.writeString(this.freetime);
        dest.writeString(this.ontime);
        dest.writeString(this.priority);
        dest.writeString(this.success);
        dest.writeString(this.failure);
        dest.writeString(this.fromname);
        dest.writeString(this.fromnum);
        dest.writeString(this.fromname2);
        dest.writeString(this.fromnum2);
        dest.writeLong(this.mills);
        // writeParcelable stores the class of user along with its data, and a null user comes back
        // as null.
        dest.writeParcelable(this.user, flags);
    }

    public PlayLogBean() {
    }

    public static final Parcelable.Creator<PlayLogBean> CREATOR = new Parcelable.Creator<PlayLogBean>() {
        @Override
        public PlayLogBean createFromParcel(Parcel source) {
            // The bean is built with the no-argument constructor and filled field by field; any
            // mismatch with writeToParcel's order shifts every later value.
            PlayLogBean msgBean = new PlayLogBean();
            msgBean.time = source.readString();
            msgBean.date = source.readString();
            msgBean.count = source.readString();
            msgBean.freetime = source.readString();
            msgBean.ontime = source.readString();
            msgBean.priority = source.readString();
            msgBean.success = source.readString();
            msgBean.failure = source.readString();
            msgBean.fromname = source.readString();
            msgBean.fromnum = source.readString();
            msgBean.fromname2 = source.readString();
            msgBean.fromnum2 = source.readString();
            msgBean.mills = source.readLong();
            // AccountBean's class loader lets the framework resolve the class name written by
            // writeParcelable.
            msgBean.user = source.readParcelable(AccountBean.class.getClassLoader());
            return msgBean;
        }

        @Override
        public PlayLogBean[] newArray(int size) {
            return new PlayLogBean[size];
        }
    };
}
