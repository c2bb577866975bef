/*
 * Holds one record of thirteen string fields and carries it between Android components through
 * Parcel, with ItemBean identity taken from the id string. The CREATOR reads fields in the order
 * writeToParcel writes them. The ItemBean time, account and numeric-id hooks are stubs.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoCenterBean extends ItemBean implements Parcelable {

    String id;
    String uid;
    String username;
    String hearder;
    String Company_id;
    String Emails;
    String Telephone;
    String type;
    String count;
    String solve;

    /**
     * Reads the ten fields declared first and then starttime, path and soucre, matching
     * writeToParcel one for one. Reordering either side alone puts values into the wrong fields.
     */
    public static final Creator<InfoCenterBean> CREATOR = new Creator<InfoCenterBean>() {
        @Override
        public InfoCenterBean createFromParcel(Parcel in) {
            InfoCenterBean mInfoCenterBean=new InfoCenterBean();
            mInfoCenterBean.id=in.readString();
            mInfoCenterBean.uid=in.readString();
            mInfoCenterBean.username=in.readString();
            mInfoCenterBean.hearder=in.readString();
            mInfoCenterBean.Company_id=in.readString();
            mInfoCenterBean.Emails=in.readString();
            mInfoCenterBean.Telephone=in.readString();
            mInfoCenterBean.type=in.readString();
            mInfoCenterBean.count=in.readString();
            mInfoCenterBean.solve=in.readString();
            mInfoCenterBean.starttime=in.readString();
            mInfoCenterBean.path=in.readString();
            mInfoCenterBean.soucre=in.readString();
            return mInfoCenterBean;
        }

        @Override
        public InfoCenterBean[] newArray(int i) {
            return new InfoCenterBean[i];
        }
    };

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen strings and no reply field, so this layout differs from InfoBean's
     * fourteen-string parcel and the two cannot be read as each other. Null fields pass through
     * writeString and return as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(uid);
        parcel.writeString(username);
        parcel.writeString(hearder);
        parcel.writeString(Company_id);
        parcel.writeString(Emails);
        parcel.writeString(Telephone);
        parcel.writeString(type);
        parcel.writeString(count);
        parcel.writeString(solve);
        parcel.writeString(starttime);
        parcel.writeString(path);
        parcel.writeString(soucre);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHearder() {
        return hearder;
    }

    public void setHearder(String hearder) {
        this.hearder = hearder;
    }

    public String getCompany_id() {
        return Company_id;
    }

    public void setCompany_id(String company_id) {
        Company_id = company_id;
    }

    public String getEmails() {
        return Emails;
    }

    public void setEmails(String emails) {
        Emails = emails;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The content accessors read and write the count field, which is parceled in ninth place.
     */
    public String getContent() {
        return count;
    }

    public void setContent(String count) {
        this.count = count;
    }

    public String getSolve() {
        return solve;
    }

    public void setSolve(String solve) {
        this.solve = solve;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSoucre() {
        return soucre;
    }

    public void setSoucre(String soucre) {
        this.soucre = soucre;
    }

    /**
     * These fields are declared late but are still part of the parcel, after solve.
     */
    String starttime;
    String path;
    String soucre;

    /**
     * Stores nothing; getMills always returns 0, so a time set here is not kept.
     */
    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    /**
     * Returns the same id as getId; ItemBean equality and hashing depend on it.
     */
    @Override
    public String getid() {
        return this.id;
    }
}
