/*
 * Holds one record of fourteen string fields and carries it between Android components through
 * Parcel. writeToParcel and the CREATOR handle the same fields in the same order, so a round trip
 * restores each value, nulls included. Identity for ItemBean comes from the id string. The time,
 * account and numeric-id hooks are stubs, and isComMeg derives a flag from reply.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoBean extends ItemBean implements Parcelable {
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
     * Reads fields in exactly the order writeToParcel writes them: the ten fields declared first,
     * then starttime, path, soucre and reply. Changing a field in one place but not the other
     * shifts every later value into the wrong field.
     */
    public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
        @Override
        public InfoBean createFromParcel(Parcel in) {
            InfoBean mInfoBean = new InfoBean();
            mInfoBean.id = in.readString();
            mInfoBean.uid = in.readString();
            mInfoBean.username = in.readString();
            mInfoBean.hearder = in.readString();
            mInfoBean.Company_id = in.readString();
            mInfoBean.Emails = in.readString();
            mInfoBean.Telephone = in.readString();
            mInfoBean.type = in.readString();
            mInfoBean.count = in.readString();
            mInfoBean.solve = in.readString();
            mInfoBean.starttime = in.readString();
            mInfoBean.path = in.readString();
            mInfoBean.soucre = in.readString();
            mInfoBean.reply = in.readString();
            return mInfoBean;
        }

        @Override
        public InfoBean[] newArray(int i) {
            return new InfoBean[i];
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
     * Each field goes out through writeString, which accepts null, so unset fields come back as
     * null. The flags argument is not used.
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
        parcel.writeString(reply);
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
     * The content getter and setter read and write the count field, which is parceled in tenth
     * place.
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
     * These four fields are declared after the accessors but are still part of the parcel layout,
     * after solve.
     */
    String starttime;
    String path;
    String soucre;
    String reply;

    /**
     * Stores nothing, and getMills returns 0, so any time passed in is lost.
     */
    @Override
    public void setMills(long mills) {

    }
    /**
     * Returns false only when reply is exactly "1"; "0" or any other text gives true. reply must
     * be non-null here, since equals is called on it.
     */
    public boolean isComMeg(){
        boolean is=true;
        if(reply.equals("1"))
            is=false;
        return is;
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
     * Returns the same string as getId. ItemBean's equals and hashCode use it, so two beans with
     * the same id are equal whatever their other fields hold.
     */
    @Override
    public String getid() {
        return this.id;
    }
}
