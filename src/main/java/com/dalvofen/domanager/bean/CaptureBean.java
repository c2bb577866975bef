package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture captured by a device. time is unix seconds as a string; s_img and m_img are the
 * small and the larger picture URLs.
 */
public class CaptureBean extends ItemBean implements Parcelable {

    String id;
    String time;
    String s_img;
    String m_img;

    public static final Creator<CaptureBean> CREATOR = new Creator<CaptureBean>() {
        @Override
        public CaptureBean createFromParcel(Parcel in) {
            // Same order as writeToParcel: id, time, s_img, m_img.
            CaptureBean bean = new CaptureBean();
            bean.id = in.readString();
            bean.time = in.readString();
            bean.s_img = in.readString();
            bean.m_img = in.readString();
            return bean;
        }

        @Override
        public CaptureBean[] newArray(int size) {
            return new CaptureBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(time);
        dest.writeString(s_img);
        dest.writeString(m_img);
    }

    public String getTime() {
        return time;
    }

    public String getS_img() {
        return s_img;
    }

    public String getM_img() {
        return m_img;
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
