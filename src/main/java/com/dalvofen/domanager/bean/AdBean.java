/*
 * Represents one advertisement record: string fields for agency, contact, picture, size,
 * placement, review status and report count, plus a numeric id, a millisecond value and the owning
 * account. It overrides getMills, getid, getIdLong and getAccount from ItemBean, so code that
 * holds it as an ItemBean reads these values. writeToParcel and CREATOR share a fixed order that
 * mixes strings, two longs and a nested AccountBean, so the two must change together.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdBean extends ItemBean implements Parcelable {

    String ad_num;
    String ad_id;
    String ad_agency;//广告代理
    String ad_adName;//广告名称 contentName
    String ad_content;//广告描述
    String ad_uid;
    String ad_men;//代理人
    String ad_car;//微信号
    String ad_pic;
    String ad_remark;
    String ad_size;
    String ad_local;//应用场所
    String status;//审核状态
    String adv_count;//报告数量
    /**
     * Numeric id, kept apart from the string ad_id: getIdLong returns this one and getid returns
     * ad_id. No setter here writes it, so apart from the parcel it stays 0 unless code in the same
     * package assigns it.
     */
    long id;
    long mills;




    /**
     * Owning account, nested inside the parcel. It may be null, and writeParcelable and
     * readParcelable carry a null through as null.
     */
    AccountBean user;



    /**
     * Reads fields in writeToParcel's order: ad_num, then the long id, then thirteen strings, then
     * mills, then the account. The account is read with AccountBean's class loader so its CREATOR
     * can be found when the parcel is unpacked.
     */
    public static final Creator<AdBean> CREATOR = new Creator<AdBean>() {
        @Override
        public AdBean createFromParcel(Parcel source) {
            AdBean itemBean = new AdBean();
            itemBean.ad_num = source.readString();
            itemBean.id = source.readLong();
            itemBean.ad_id = source.readString();
            itemBean.ad_agency = source.readString();
            itemBean.ad_adName = source.readString();
            itemBean.ad_content = source.readString();
            itemBean.ad_uid = source.readString();
            itemBean.ad_men = source.readString();
            itemBean.ad_car = source.readString();
            itemBean.ad_pic = source.readString();
            itemBean.ad_remark = source.readString();
            itemBean.ad_size = source.readString();
            itemBean.ad_local = source.readString();
            itemBean.status = source.readString();
            itemBean.adv_count = source.readString();
            itemBean.mills = source.readLong();
            itemBean.user = source.readParcelable(AccountBean.class.getClassLoader());
            return itemBean;
        }

        @Override
        public AdBean[] newArray(int size) {
            return new AdBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ad_num);
        dest.writeLong(id);
        dest.writeString(ad_id);
        dest.writeString(ad_agency);
        dest.writeString(ad_adName);
        dest.writeString(ad_content);
        dest.writeString(ad_uid);
        dest.writeString(ad_men);
        dest.writeString(ad_car);
        dest.writeString(ad_pic);
        dest.writeString(ad_remark);
        dest.writeString(ad_size);
        dest.writeString(ad_local);
        dest.writeString(status);
        dest.writeString(adv_count);
        dest.writeLong(mills);
        // Passes flags on so the nested AccountBean is written under the same parcel flags.
        dest.writeParcelable(user, flags);
    }

    @Override
    public long getMills() {
        return mills;
    }

    @Override
    public void setMills(long mills) {
        this.mills = mills;
    }

    public String getAd_men() {
        return ad_men;
    }

    public void setAd_men(String ad_men) {
        this.ad_men = ad_men;
    }

    public String getAd_car() {
        return ad_car;
    }

    public void setAd_car(String ad_car) {
        this.ad_car = ad_car;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public void setAd_pic(String ad_pic) {
        this.ad_pic = ad_pic;
    }

    public String getAd_remark() {
        return ad_remark;
    }

    public void setAd_remark(String ad_remark) {
        this.ad_remark = ad_remark;
    }

    public String getAd_size() {
        return ad_size;
    }

    public void setAd_size(String ad_size) {
        this.ad_size = ad_size;
    }

    public String getAd_num() {
        return ad_num;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAd_num(String ad_num) {
        this.ad_num = ad_num;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    /**
     * The string id seen through ItemBean is ad_id, so setid and setAd_id write the same field.
     */
    @Override
    public String getid() {
        return getAd_id();
    }

    public void setid(String uuid) {
        setAd_id(uuid);
    }

    @Override
    public long getIdLong() {
        return id;
    }

    /**
     * The getter and setter spell adname in lower case while the field is ad_adName; both act on
     * that one field.
     */
    public String getAd_adname() {
        return ad_adName;
    }

    public void setAd_adname(String ad_adName) {
        this.ad_adName = ad_adName;
    }

    public String getAd_content() {
        return ad_content;
    }

    public void setAd_content(String ad_content) {
        this.ad_content = ad_content;
    }

    public String getAd_local() {
        return ad_local;
    }

    public void setAd_local(String ad_local) {
        this.ad_local = ad_local;
    }

    public String getAdv_count() {
        return adv_count;
    }

    public void setAdv_count(String adv_count) {
        this.adv_count = adv_count;
    }

    public String getAd_uid() {
        return ad_uid;
    }

    public void setAd_uid(String ad_uid) {
        this.ad_uid = ad_uid;
    }

    @Override
    public AccountBean getAccount() {
        return user;
    }

    public void setUser(AccountBean user) {
        this.user = user;
    }

}
