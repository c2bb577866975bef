/*
 * Holds one app's name, its URL fields, contact handles and the introduceCH, introduceEN,
 * agreementCH and agreementEN texts, all as strings passed between components as a Parcelable. The
 * name is its identity: equals compares names, and isDoMedea tests the name against the domedeaT
 * constant. The parcel stores the fifteen strings by position, so writeToParcel and CREATOR must
 * list them in the same order.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppBean implements Parcelable {

    /**
     * The exact name that isDoMedea looks for; the match is case-sensitive.
     */
    public static final String domedeaT = "DoMedea";

    /**
     * All fields are package-private and start null. No method here checks that a link is present
     * or well formed.
     */
    String name;
    String loadUrl;
    String iconUrl;
    String homeUrl;
    String guide1Url;
    String guide2Url;
    String web;
    String email;
    String sinaWeibo;
    String facebook;
    String wechat;
    String introduceCH;
    String introduceEN;
    String agreementCH;
    String agreementEN;

    /**
     * Calls equals on the constant, so a null name gives false instead of throwing.
     */
    public boolean isDoMedea() {
        return domedeaT.equals(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public String getGuide1Url() {
        return guide1Url;
    }

    public void setGuide1Url(String guide1Url) {
        this.guide1Url = guide1Url;
    }

    public String getGuide2Url() {
        return guide2Url;
    }

    public void setGuide2Url(String guide2Url) {
        this.guide2Url = guide2Url;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSinaWeibo() {
        return sinaWeibo;
    }

    public void setSinaWeibo(String sinaWeibo) {
        this.sinaWeibo = sinaWeibo;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getIntroduceCH() {
        return introduceCH;
    }

    public void setIntroduceCH(String introduceCH) {
        this.introduceCH = introduceCH;
    }

    public String getIntroduceEN() {
        return introduceEN;
    }

    public void setIntroduceEN(String introduceEN) {
        this.introduceEN = introduceEN;
    }

    public String getAgreementCH() {
        return agreementCH;
    }

    public void setAgreementCH(String agreementCH) {
        this.agreementCH = agreementCH;
    }

    public String getAgreementEN() {
        return agreementEN;
    }

    public void setAgreementEN(String agreementEN) {
        this.agreementEN = agreementEN;
    }

    /**
     * Reads the fifteen strings back in writeToParcel's order; a field written as null reads back
     * as null.
     */
    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            AppBean itemBean = new AppBean();
            itemBean.name = source.readString();
            itemBean.loadUrl = source.readString();
            itemBean.iconUrl = source.readString();
            itemBean.homeUrl = source.readString();
            itemBean.guide1Url = source.readString();
            itemBean.guide2Url = source.readString();
            itemBean.web = source.readString();
            itemBean.email = source.readString();
            itemBean.sinaWeibo = source.readString();
            itemBean.facebook = source.readString();
            itemBean.wechat = source.readString();
            itemBean.introduceCH = source.readString();
            itemBean.introduceEN = source.readString();
            itemBean.agreementCH = source.readString();
            itemBean.agreementEN = source.readString();
            return itemBean;
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    /**
     * Returns 0 since only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(loadUrl);
        dest.writeString(iconUrl);
        dest.writeString(homeUrl);
        dest.writeString(guide1Url);
        dest.writeString(guide2Url);
        dest.writeString(web);
        dest.writeString(email);
        dest.writeString(sinaWeibo);
        dest.writeString(facebook);
        dest.writeString(wechat);
        dest.writeString(introduceCH);
        dest.writeString(introduceEN);
        dest.writeString(agreementCH);
        dest.writeString(agreementEN);
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal when both names are null or the names match exactly, case included.
        // No other field counts, so two beans with the same name but different links are equal.
        return o instanceof AppBean && (getName() == null ? ((AppBean) o).getName() == null : getName().equals(((AppBean) o).getName()));
    }

}
