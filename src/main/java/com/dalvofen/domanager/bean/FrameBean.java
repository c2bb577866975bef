/*
 * Holds thirteen values describing one frame (eleven strings and two ints) and moves them through
 * Parcel. The protected Parcel constructor and writeToParcel must agree on the field order that
 * CREATOR relies on. mid serves as the identifier: getid returns it, getIdLong parses it, and
 * equals and hashCode compare it alongside ItemBean's own checks.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 边框
 */
public class FrameBean extends ItemBean implements Parcelable {


    /**
     * Factory that FrameListBean's readTypedList uses; each entry is built by the protected Parcel
     * constructor.
     */
    public static final Creator<FrameBean> CREATOR = new Creator<FrameBean>() {
        @Override
        public FrameBean createFromParcel(Parcel in) {
            return new FrameBean(in);
        }

        @Override
        public FrameBean[] newArray(int size) {
            return new FrameBean[size];
        }
    };
    String mid;
    String uid;
    String group;
    String rename;
    String modelName;
    String addTime;
    String width;
    String height;
    String horizontal;
    String templateImage;
    String lastTime;
    int divNum;
    int industry;

    /**
     * Reads eleven strings, then divNum and industry as ints, in the exact order writeToParcel
     * writes them; a mismatch shifts every later field.
     */
    protected FrameBean(Parcel in) {
        mid = in.readString();
        uid = in.readString();
        group = in.readString();
        rename = in.readString();
        modelName = in.readString();
        addTime = in.readString();
        width = in.readString();
        height = in.readString();
        horizontal = in.readString();
        templateImage = in.readString();
        lastTime = in.readString();
        divNum = in.readInt();
        industry = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(uid);
        dest.writeString(group);
        dest.writeString(rename);
        dest.writeString(modelName);
        dest.writeString(addTime);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(horizontal);
        dest.writeString(templateImage);
        dest.writeString(lastTime);
        dest.writeInt(divNum);
        dest.writeInt(industry);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Frames keep no mills value: the argument is discarded, and getMills returns 0 for every
     * frame.
     */
    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public String getid() {
        return mid;
    }

    @Override
    public long getIdLong() {
        return Long.valueOf(mid);
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(String horizontal) {
        this.horizontal = horizontal;
    }

    public String getTemplateImage() {
        return templateImage;
    }

    public void setTemplateImage(String templateImage) {
        this.templateImage = templateImage;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getDivNum() {
        return divNum;
    }

    public void setDivNum(int divNum) {
        this.divNum = divNum;
    }

    public int getIndustry() {
        return industry;
    }

    public void setIndustry(int industry) {
        this.industry = industry;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        return 31 * result + getMid().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FrameBean)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        FrameBean frameBean = (FrameBean) o;
        return getMid().equals(frameBean.getMid());
    }
}
