/*
 * Carries one playback entry as text fields, a device count, a millisecond value and an
 * AccountBean, and moves them through a Parcel. Identity comes from id. getid and getIdLong read
 * it, and equals and hashCode combine it with ItemBean's own checks, so merging lists by id and
 * using hashed collections match on the same key. The Parcel constructor must read the fields in
 * exactly the order that writeToParcel writes them.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayBean extends ItemBean implements Parcelable {
    /**
     * This is the key that getid hands to PlayListBean.addOldData, which compares it to find where
     * an older page overlaps the current list.
     */
    String id;
    String time;
    String height;
    String width;
    String Note;
    String auto;
    String addTime;
    String Horizontal;
    String addvimage;
    String username;
    String CountComment;
    String adv_count;
    String check;
    String adv_name;
    String adv_size;
    String lastTime;
    String companyName;
    int deviceCount;
    AccountBean user;
    /**
     * Stored and returned as given through the ItemBean overrides getMills and setMills, and
     * carried through the Parcel between deviceCount and user.
     */
    long mills;

    @Override
    public long getMills() {
        return mills;
    }

    @Override
    public void setMills(long mills) {
        this.mills = mills;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getHorizontal() {
        return Horizontal;
    }

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    @Override
    public long getIdLong() {
        // Parses id as a decimal long, so "1024" gives 1024L; a null or non-numeric id makes
        // Long.valueOf throw NumberFormatException.
        return Long.valueOf(id);
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String name) {
        this.width = name;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    @Override
    public AccountBean getAccount() {
        return user;
    }

    public void setUser(AccountBean user) {
        this.user = user;
    }

    public String getCountComment() {
        return CountComment;
    }

    public void setCountComment(String countComment) {
        CountComment = countComment;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAddvimage() {
        return addvimage;
    }

    public void setAddvimage(String addvimage) {
        this.addvimage = addvimage;
    }

    public String getAdv_count() {
        return adv_count;
    }

    public void setAdv_count(String adv_count) {
        this.adv_count = adv_count;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getAdv_name() {
        return adv_name;
    }

    public void setAdv_name(String adv_name) {
        this.adv_name = adv_name;
    }

    public String getAdv_size() {
        return adv_size;
    }

    public void setAdv_size(String adv_size) {
        this.adv_size = adv_size;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings go out in declaration order, then deviceCount, mills and last user;
        // PlayBean(Parcel) depends on this exact sequence.
        dest.writeString(this.id);
        dest.writeString(this.time);
        dest.writeString(this.height);
        dest.writeString(this.width);
        dest.writeString(this.Note);
        dest.writeString(this.auto);
        dest.writeString(this.addTime);
        dest.writeString(this.Horizontal);
        dest.writeString(this.addvimage);
        dest.writeString(this.username);
        dest.writeString(this.CountComment);
        dest.writeString(this.adv_count);
        dest.writeString(this.check);
        dest.writeString(this.adv_name);
        dest.writeString(this.adv_size);
        dest.writeString(this.lastTime);
        dest.writeString(this.companyName);
        dest.writeInt(this.deviceCount);
        dest.writeLong(this.mills);
        // writeParcelable records the class of user with its data, and a null user is written as a
        // marker that reads back as null.
        dest.writeParcelable(this.user, flags);
    }

    /**
     * CREATOR builds beans through this constructor; reading out of step with writeToParcel would
     * shift every later field, for example putting time's text into id.
     */
    protected PlayBean(Parcel in) {
        this.id = in.readString();
        this.time = in.readString();
        this.height = in.readString();
        this.width = in.readString();
        this.Note = in.readString();
        this.auto = in.readString();
        this.addTime = in.readString();
        this.Horizontal = in.readString();
        this.addvimage = in.readString();
        this.username = in.readString();
        this.CountComment = in.readString();
        this.adv_count = in.readString();
        this.check = in.readString();
        this.adv_name = in.readString();
        this.adv_size = in.readString();
        this.lastTime = in.readString();
        this.companyName = in.readString();
        this.deviceCount = in.readInt();
        this.mills = in.readLong();
        // AccountBean's class loader lets the framework resolve the class name that
        // writeParcelable stored.
        this.user = in.readParcelable(AccountBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<PlayBean> CREATOR = new Parcelable.Creator<PlayBean>() {
        @Override
        public PlayBean createFromParcel(Parcel source) {
            return new PlayBean(source);
        }

        @Override
        public PlayBean[] newArray(int size) {
            return new PlayBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Equality needs ItemBean's check to pass and the ids to match; this bean's id must be
        // non-null here, because equals is called on it.
        if (o instanceof PlayBean) {
            if (super.equals(o)) {
                PlayBean that = (PlayBean) o;
                return this.id.equals(that.id);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Computes result*31 + id.hashCode() from ItemBean's hash, so it covers the same two parts
        // that equals compares; id must be non-null here as well.
        int result = super.hashCode();
        result = result * 31 + id.hashCode();
        return result;
    }
}
