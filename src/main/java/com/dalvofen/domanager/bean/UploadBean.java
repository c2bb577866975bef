/*
 * Describes one file upload: its local path and name, MIME type, target cid, checksums, an int
 * state code and two long counters. It can travel as a Parcel and also declares Serializable, and
 * the Parcel writer and CREATOR must keep the same fifteen-value order. equals and hashCode look
 * only at filepath and filename, so two instances naming the same file count as equal whatever
 * their state or counters.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UploadBean implements Parcelable, Serializable {

    /**
     * Five distinct state codes, 0 to 4; setState stores any int without checking it against them,
     * and a new instance starts with state 0, which equals STATE_STOP.
     */
    public static final int STATE_STOP = 0;
    public static final int STATE_RUN = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_ERROR = 3;
    public static final int STATE_FILE_IGNORE = 4;

    int id;
    int state;
    String uploadID;
    String filepath;
    String thumbnailSmallPath;
    String filename;
    String extension;
    String mineType;
    String cid;
    String cidname;
    String MD5;
    String MD5FromServer;
    String ignoreMsg;
    long finished;
    long total;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the two ints first, then eleven strings, then the two longs; createFromParcel
        // reads in this same sequence, so any added field must be written and read at the same
        // position in both.
        dest.writeInt(id);
        dest.writeInt(state);
        dest.writeString(uploadID);
        dest.writeString(filepath);
        dest.writeString(thumbnailSmallPath);
        dest.writeString(filename);
        dest.writeString(extension);
        dest.writeString(mineType);
        dest.writeString(cid);
        dest.writeString(cidname);
        dest.writeString(MD5);
        dest.writeString(MD5FromServer);
        dest.writeString(ignoreMsg);
        dest.writeLong(finished);
        dest.writeLong(total);
    }

    /**
     * Builds a bean with the default constructor and fills every field by position; a mismatch
     * with writeToParcel would shift values into the wrong fields rather than fail.
     */
    public static final Creator<UploadBean> CREATOR = new Creator<UploadBean>() {
        @Override
        public UploadBean createFromParcel(Parcel source) {
            UploadBean bean = new UploadBean();
            bean.id = source.readInt();
            bean.state = source.readInt();
            bean.uploadID = source.readString();
            bean.filepath=source.readString();
            bean.thumbnailSmallPath = source.readString();
            bean.filename=source.readString();
            bean.extension = source.readString();
            bean.mineType = source.readString();
            bean.cid = source.readString();
            bean.cidname = source.readString();
            bean.MD5 = source.readString();
            bean.MD5FromServer = source.readString();
            bean.ignoreMsg = source.readString();
            bean.finished = source.readLong();
            bean.total = source.readLong();
            return bean;
        }

        @Override
        public UploadBean[] newArray(int size) {
            return new UploadBean[size];
        }
    };


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUploadID() {
        return uploadID;
    }

    public void setUploadID(String uploadID) {
        this.uploadID = uploadID;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public void setThumbnailSmallPath(String thumbnailSmallPath) {
        this.thumbnailSmallPath = thumbnailSmallPath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getMineType() {
        return mineType;
    }

    public void setMineType(String mineType) {
        this.mineType = mineType;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCidname() {
        return cidname;
    }

    public void setCidname(String cidname) {
        this.cidname = cidname;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getMD5FromServer() {
        return MD5FromServer;
    }

    public void setMD5FromServer(String MD5FromServer) {
        this.MD5FromServer = MD5FromServer;
    }

    public String getIgnoreMsg() {
        return ignoreMsg;
    }

    public void setIgnoreMsg(String ignoreMsg) {
        this.ignoreMsg = ignoreMsg;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadBean)) return false;

        UploadBean that = (UploadBean) o;

        // Both filepath and filename are dereferenced directly, so comparing an instance where
        // either is null throws NullPointerException; id, state and the counters play no part.
        if (!getFilepath().equals(that.getFilepath())) return false;
        return getFilename().equals(that.getFilename());

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal beans hash equally: the hash is
        // 31 * filepath.hashCode() + filename.hashCode(). Changing either field while the bean is
        // in a HashSet or is a HashMap key leaves it stored under the old hash.
        int result = getFilepath().hashCode();
        result = 31 * result + getFilename().hashCode();
        return result;
    }
}
