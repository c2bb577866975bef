/*
 * Holds one account's profile, location, contact and usage figures as nullable strings and carries
 * them between Android components as a Parcelable. The account id is its identity: isValid, equals
 * and hashCode all read it through getAccountId, and equality and hashing both ignore letter case.
 * The parcel stores the 21 strings with no names and reads them back by position, so writeToParcel
 * and CREATOR must keep the same field order.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AccountBean implements Parcelable {

    public static final int V_TYPE_NONE = -1;
    public static final int V_TYPE_PERSONAL = 0;
    public static final int V_TYPE_ENTERPRISE = 1;

    /**
     * Fields are package-private with no initial values, so a bean from the no-argument
     * constructor has every field null until a setter or CREATOR fills it. Counts, sizes and
     * limits are kept as strings, so nothing here parses them or checks their range.
     */
    String userID;
    String username;
    String county;
    String prov;
    String city;
    String address;
    String area;
    String Email;
    String Mobile;
    String Telephone;
    String sex;
    String HeadUrl;
    String deviceCount;
    String playCount;
    String cityCount;
    String TotalStorage;
    String StorageLimits;
    String TotalFlow;
    String FlowLimits;
    String UploadSize;
    String DownloadSize;

    /**
     * True only when the id is neither null nor the empty string. Profile fields play no part, so
     * a bean with just an id still counts as valid.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(getAccountId());
    }

    /**
     * Reads the userID field; isValid, equals and hashCode all go through this getter rather than
     * the field.
     */
    public String getAccountId() {
        return userID;
    }

    public void setAccountId(String id) {
        this.userID = id;
    }


    public String getName() {
        return username;
    }

    public void setName(String name) {
        this.username = name;
    }

    public String getProvince() {
        return prov;
    }

    public void setProvince(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String HeadUrl) {
        this.HeadUrl = HeadUrl;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getCityCount() {
        return cityCount;
    }

    public void setCityCount(String cityCount) {
        this.cityCount = cityCount;
    }

    public String getTotalStorage() {
        return TotalStorage;
    }

    public void setTotalStorage(String totalStorage) {
        this.TotalStorage = totalStorage;
    }

    public String getStorageLimits() {
        return StorageLimits;
    }

    public void setStorageLimits(String storageLimits) {
        this.StorageLimits = storageLimits;
    }

    public String getTotalFlow() {
        return TotalFlow;
    }

    public void setTotalFlow(String totalFlow) {
        this.TotalFlow = totalFlow;
    }

    public String getFlowLimits() {
        return FlowLimits;
    }

    public void setFlowLimits(String flowLimits) {
        this.FlowLimits = flowLimits;
    }

    public String getUploadSize() {
        return UploadSize;
    }

    public void setUploadSize(String uploadSize) {
        this.UploadSize = uploadSize;
    }

    public String getDownloadSize() {
        return DownloadSize;
    }

    public void setDownloadSize(String downloadSize) {
        this.DownloadSize = downloadSize;
    }

    /**
     * Rebuilds a bean by reading 21 strings in exactly the order writeToParcel wrote them, and any
     * field written as null comes back as null. A new field has to be added at the same position
     * in both places, or every later field shifts into the wrong slot.
     */
    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        @Override
        public AccountBean createFromParcel(Parcel source) {
            AccountBean itemBean = new AccountBean();
            itemBean.userID = source.readString();
            itemBean.username = source.readString();
            itemBean.county = source.readString();
            itemBean.prov = source.readString();
            itemBean.city = source.readString();
            itemBean.address = source.readString();
            itemBean.area = source.readString();
            itemBean.Email = source.readString();
            itemBean.Mobile = source.readString();
            itemBean.Telephone = source.readString();
            itemBean.sex = source.readString();
            itemBean.HeadUrl = source.readString();
            itemBean.deviceCount = source.readString();
            itemBean.playCount = source.readString();
            itemBean.cityCount = source.readString();
            itemBean.TotalStorage = source.readString();
            itemBean.StorageLimits = source.readString();
            itemBean.TotalFlow = source.readString();
            itemBean.FlowLimits = source.readString();
            itemBean.UploadSize = source.readString();
            itemBean.DownloadSize = source.readString();
            return itemBean;
        }

        @Override
        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };

    /**
     * Returns 0 because the bean writes only strings and holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(username);
        dest.writeString(county);
        dest.writeString(prov);
        dest.writeString(city);
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(Email);
        dest.writeString(Mobile);
        dest.writeString(Telephone);
        dest.writeString(sex);
        dest.writeString(HeadUrl);
        dest.writeString(deviceCount);
        dest.writeString(playCount);
        dest.writeString(cityCount);
        dest.writeString(TotalStorage);
        dest.writeString(StorageLimits);
        dest.writeString(TotalFlow);
        dest.writeString(FlowLimits);
        dest.writeString(UploadSize);
        dest.writeString(DownloadSize);
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal only when the other bean's id is non-empty and matches this id
        // ignoring case, so an id "Ab" equals "aB". If the other id is null or empty the result is
        // false, even when this id is also empty. No other field is compared.
        return o instanceof AccountBean && !TextUtils.isEmpty(((AccountBean) o).getAccountId()) && ((AccountBean) o).getAccountId().equalsIgnoreCase(getAccountId());
    }

    /**
     * Hashes the account id case-insensitively, consistent with equals.
     */
    @Override
    public int hashCode() {
        String id = getAccountId();
        int h = 0;
        if (id != null) {
            for (int i = 0; i < id.length(); i++) {
                // Folds each char to upper case and then to lower case, so letters that match
                // under equalsIgnoreCase hash the same, and a null id hashes to 0. Example: for
                // "Ab", h is 97 after 'a', then 31 * 97 + 98 = 3105, the same value as for "aB" or
                // "AB".
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(id.charAt(i)));
            }
        }
        return h;
    }

}
