package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment. content is Base64 text, hearder (sic) the author's avatar URL and time unix
 * seconds as a string.
 */
public class CommentBean extends ItemBean implements Parcelable {

    String id;
    String username;
    String time;
    String content;
    String hearder;

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            // Same order as writeToParcel: id, username, time, content, hearder.
            CommentBean bean = new CommentBean();
            bean.id = in.readString();
            bean.username = in.readString();
            bean.time = in.readString();
            bean.content = in.readString();
            bean.hearder = in.readString();
            return bean;
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(time);
        dest.writeString(content);
        dest.writeString(hearder);
    }

    public String getUsername() {
        return username;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getHearder() {
        return hearder;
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
