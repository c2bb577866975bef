package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of the media library. rname, note and companyName are Base64 text, addTime is unix
 * seconds, size is bytes as a string and status the media kind code as a string.
 */
public class MediaBean extends ItemBean implements Parcelable {

    String id;
    String rname;
    String addTime;
    String note;
    String size;
    String resolution;
    String companyName;
    String status;
    String vedioPic;

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            // Same order as writeToParcel.
            MediaBean bean = new MediaBean();
            bean.id = in.readString();
            bean.rname = in.readString();
            bean.addTime = in.readString();
            bean.note = in.readString();
            bean.size = in.readString();
            bean.resolution = in.readString();
            bean.companyName = in.readString();
            bean.status = in.readString();
            bean.vedioPic = in.readString();
            return bean;
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(rname);
        dest.writeString(addTime);
        dest.writeString(note);
        dest.writeString(size);
        dest.writeString(resolution);
        dest.writeString(companyName);
        dest.writeString(status);
        dest.writeString(vedioPic);
    }

    public String getRname() {
        return rname;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getNote() {
        return note;
    }

    public String getSize() {
        return size;
    }

    public String getResolution() {
        return resolution;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getStatus() {
        return status;
    }

    public String getVedioPic() {
        return vedioPic;
    }

    @Override
    public String getid() {
        return id;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }
}
