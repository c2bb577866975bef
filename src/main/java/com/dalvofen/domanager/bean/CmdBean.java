package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a device's command log. deviceCmd is the command code and status "1" success or
 * "0" failure, both as strings; time is unix seconds as a string.
 */
public class CmdBean extends ItemBean implements Parcelable {

    String id;
    String time;
    String deviceCmd;
    String status;

    public static final Creator<CmdBean> CREATOR = new Creator<CmdBean>() {
        @Override
        public CmdBean createFromParcel(Parcel in) {
            // Same order as writeToParcel: id, time, deviceCmd, status.
            CmdBean bean = new CmdBean();
            bean.id = in.readString();
            bean.time = in.readString();
            bean.deviceCmd = in.readString();
            bean.status = in.readString();
            return bean;
        }

        @Override
        public CmdBean[] newArray(int size) {
            return new CmdBean[size];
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
        dest.writeString(deviceCmd);
        dest.writeString(status);
    }

    public String getTime() {
        return time;
    }

    public String getDeviceCmd() {
        return deviceCmd;
    }

    public String getStatus() {
        return status;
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
