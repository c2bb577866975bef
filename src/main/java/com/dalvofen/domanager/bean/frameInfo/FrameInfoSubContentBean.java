/*
 * Describes one piece of content played in a layout area. It holds the content type, play style
 * and order, and start, length and source duration. It also holds the name and rename, resource
 * id, thumbnail, checksum, size and path, text styling used by text content, and a custom id. For
 * ItemBean it reports source as its id and fixed zero or null values for time, numeric id and
 * account. It is Parcelable, with a Parcel order that differs from the field declaration order.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.ItemBean;

/**
 * @item 布局播放资源对象
 */
public class FrameInfoSubContentBean extends ItemBean implements Parcelable {

    /**
     * Pre-fills TextDetail with an empty detail, so getTextDetail is non-null on new instances
     * until it is set otherwise.
     */
    public FrameInfoSubContentBean(){
        this. TextDetail=new FrameInfoSubContentDetailBean();
    }

    String type;      //区域内容 1视频 2图片 3 内链网页 4外链网页 5文字信息，6气温，7空气质量 8天气，9签到，10直播
    String playstyle; //播放类型 轮播/序列
    String active;    //激活顺序
    /**
     * These three timing values are ints written with writeInt; this class sets no unit for them.
     */
    int    start;     //开始时间
    int   length;     //截取时间
    int sourecLen;  //源资源时长
    String name;//资源名
    String rename;
    String source;//资源id，唯一标识
    String thumb; //缩略图
    String md5;//资源md5
    String file_size;//资源大小
    String path;//资源相对url
    FrameInfoSubContentDetailBean TextDetail;//文字信息专用
    long   customId;//自定义id

    /**
     * No time is kept, so the argument is dropped.
     */
    @Override
    public void setMills(long mills) {

    }

    @Override
    public long getMills() {
        return 0;
    }

    /**
     * source serves as the item id, so two items that point at the same resource share an id.
     */
    @Override
    public String getid() {
        return source;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    /**
     * Parcel order is type, playstyle, active, name, rename, source, then the three ints, then
     * thumb, md5, file_size, path, TextDetail and customId. It matches writeToParcel, not the
     * field order above.
     */
    protected FrameInfoSubContentBean(Parcel in) {
        type = in.readString();
        playstyle = in.readString();
        active = in.readString();
        name = in.readString();
        rename=in.readString();
        source = in.readString();
        start = in.readInt();
        length = in.readInt();
        sourecLen = in.readInt();
        thumb = in.readString();
        md5 = in.readString();
        file_size = in.readString();
        path = in.readString();
        // TextDetail can come back null if null was written, unlike a bean built with the public
        // constructor.
        TextDetail = in.readParcelable(FrameInfoSubContentDetailBean.class.getClassLoader());
        customId=in.readLong();
    }

    public static final Creator<FrameInfoSubContentBean> CREATOR = new Creator<FrameInfoSubContentBean>() {
        @Override
        public FrameInfoSubContentBean createFromParcel(Parcel in) {
            return new FrameInfoSubContentBean(in);
        }

        @Override
        public FrameInfoSubContentBean[] newArray(int size) {
            return new FrameInfoSubContentBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(playstyle);
        dest.writeString(active);
        dest.writeString(name);
        dest.writeString(rename);
        dest.writeString(source);
        dest.writeInt(start);
        dest.writeInt(length);
        dest.writeInt(sourecLen);
        dest.writeString(thumb);
        dest.writeString(md5);
        dest.writeString(file_size);
        dest.writeString(path);
        // The nested detail goes through writeParcelable with the same flags, and must be read
        // back with readParcelable at the same position.
        dest.writeParcelable(TextDetail,flags);
        dest.writeLong(customId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlaystyle() {
        return playstyle;
    }

    public void setPlaystyle(String playstyle) {
        this.playstyle = playstyle;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRename() {
        return rename;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getSourecLen() {
        return sourecLen;
    }

    public void setSourecLen(int sourecLen) {
        this.sourecLen = sourecLen;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FrameInfoSubContentDetailBean getTextDetail() {
        return TextDetail;
    }

    /**
     * Accepts null, which removes the default detail set by the constructor.
     */
    public void setTextDetail(FrameInfoSubContentDetailBean textDetail) {
        TextDetail = textDetail;
    }

    public long getCustomId() {
        return customId;
    }

    public void setCustomId(long customId) {
        this.customId = customId;
    }
}
