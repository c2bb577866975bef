/*
 * Holds one template record as seven String fields and carries it through Android Parcels.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in the same order, because a
 * Parcel is read back by position and carries no field names. The ItemBean methods get fixed
 * values where the record has no matching data, and getid and getId both return the same id
 * string.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateBean extends ItemBean implements Parcelable {

    String id;
    String uid;
    String username;
    String tpl_name;
    String tpl_img;
    String tpl_size;
    String tpl_used;

    /**
     * The value is discarded because the record keeps no timestamp, so getMills reports 0 for
     * every instance.
     */
    @Override
    public void setMills(long tm) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    /**
     * Reads the seven strings in exactly the order writeToParcel wrote them; swapping any two
     * lines would silently put values into the wrong fields.
     */
    public static final Creator<TemplateBean> CREATOR = new Creator<TemplateBean>() {
        @Override
        public TemplateBean createFromParcel(Parcel source) {
            TemplateBean bean = new TemplateBean();
            bean.id = source.readString();
            bean.uid = source.readString();
            bean.username = source.readString();
            bean.tpl_name = source.readString();
            bean.tpl_img = source.readString();
            bean.tpl_size = source.readString();
            bean.tpl_used = source.readString();
            return bean;
        }

        @Override
        public TemplateBean[] newArray(int size) {
            return new TemplateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(tpl_name);
        dest.writeString(tpl_img);
        dest.writeString(tpl_size);
        dest.writeString(tpl_used);
    }


    @Override
    public String getid() {
        return id;
    }

    /**
     * Long.valueOf throws NumberFormatException if id is null or not a decimal integer, so this
     * needs a numeric id; for example "42" gives 42L.
     */
    @Override
    public long getIdLong() {
        return Long.valueOf(id);
    }

    /**
     * No account is attached to a template, so callers get null.
     */
    @Override
    public AccountBean getAccount() {
        return null;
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

    public String getTpl_name() {
        return tpl_name;
    }

    public void setTpl_name(String tpl_name) {
        this.tpl_name = tpl_name;
    }

    public String getTpl_img() {
        return tpl_img;
    }

    public void setTpl_img(String tpl_img) {
        this.tpl_img = tpl_img;
    }

    public String getTpl_size() {
        return tpl_size;
    }

    public void setTpl_size(String tpl_size) {
        this.tpl_size = tpl_size;
    }

    public String getTpl_used() {
        return tpl_used;
    }

    public void setTpl_used(String tpl_used) {
        this.tpl_used = tpl_used;
    }
}
