/*
 * Describes one publish request: the target devices, the playlist items, the timed items, a
 * Horizontal string, and a cmd with its time bounds. It is sent between Android components as a
 * Parcelable. writeToParcel and the CREATOR handle the fields in one fixed order. The getters hand
 * out the live lists, and the setters replace them.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PublishContentBean implements Parcelable {
    static public final int CMDFREE=1;
    static public final int CMDON=2;
    static public final int CMDPRIORITY=3;
    ArrayList<DeviceBean> deviceBeans=new ArrayList<>();
    ArrayList<PlayBean> playBeans=new ArrayList<>();
    ArrayList<OntimeBean> ontimeBeans=new ArrayList<>();
    String Horizontal;
    int cmd;//1共享空时，2点播，3优先播放
    long freeDateBegin;//分享空时才填此项
    long freeDateEnd;//分享空时才填此项
    long prorityTime;//优先播放
    long prorityTimeEnd;//优先播放

    public PublishContentBean(){

    }

    /**
     * 将数据打包入当前流
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order is cmd, Horizontal, the four time values, then devices, plays and timed items.
        // createFromParcel must read in exactly this order, or every later value shifts.
        dest.writeInt(cmd);
        dest.writeString(Horizontal);
        dest.writeLong(freeDateBegin);
        dest.writeLong(freeDateEnd);
        dest.writeLong(prorityTime);
        dest.writeLong(prorityTimeEnd);

        dest.writeTypedList(deviceBeans);//Parcel
        dest.writeTypedList(playBeans);//Parcel
        dest.writeTypedList(ontimeBeans);//Parcel
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Interface that must be implemented and provided as a public CREATOR field that generates instances of your Parcelable class from a Parcel.
     */
    public static final Creator<PublishContentBean> CREATOR = new Creator<PublishContentBean>() {

        /**
         * 从序列化后的流中重新构建对象
         * 复制流中写入的成员变量
         */
        @Override
        public PublishContentBean createFromParcel(Parcel in) {
            PublishContentBean bean = new PublishContentBean();

            bean.cmd = in.readInt();
            bean.Horizontal = in.readString();
            bean.freeDateBegin=in.readLong();
            bean.freeDateEnd=in.readLong();
            bean.prorityTime=in.readLong();
            bean.prorityTimeEnd=in.readLong();

            // The list fields are created with the bean, so they are not null here; each is
            // cleared so that readTypedList starts from an empty list.
            bean.deviceBeans.clear();
            in.readTypedList(bean.deviceBeans, DeviceBean.CREATOR);

            bean.playBeans.clear();
            in.readTypedList(bean.playBeans, PlayBean.CREATOR);

            bean.ontimeBeans.clear();
            in.readTypedList(bean.ontimeBeans, OntimeBean.CREATOR);

            return bean;
        }
        /**
         * 创建指定长度的原始对象数组
         */
        @Override
        public PublishContentBean[] newArray(int size) {
            return new PublishContentBean[size];
        }
    };

    /**
     * The three size helpers count whichever lists the setters last stored.
     */
    public int getDevicesSize() {
        return deviceBeans.size();
    }
    public int getPlaysSize() {
        return playBeans.size();
    }
    public int getOntimesSize() {
        return ontimeBeans.size();
    }

    public ArrayList<DeviceBean> getDeviceBeans() {
        // This returns the list itself, so callers who fill it change the bean directly.
        return deviceBeans;
    }

    public void setDeviceBeans(ArrayList<DeviceBean> deviceBeans) {
        // This stores the given list itself, so later changes made by the caller show up in this
        // bean.
        this.deviceBeans = deviceBeans;
    }

    public ArrayList<PlayBean> getPlayBeans() {
        return playBeans;
    }

    public void setPlayBeans(ArrayList<PlayBean> playBeans) {
        this.playBeans = playBeans;
    }

    public ArrayList<OntimeBean> getOntimeBeans() {
        return ontimeBeans;
    }

    public void setOntimeBeans(ArrayList<OntimeBean> ontimeBeans) {
        this.ontimeBeans = ontimeBeans;
    }

    public String getHorizontal() {
        return Horizontal;
    }

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public long getFreeDateBegin() {
        return freeDateBegin;
    }

    public void setFreeDateBegin(long freeDateBegin) {
        this.freeDateBegin = freeDateBegin;
    }

    public long getFreeDateEnd() {
        return freeDateEnd;
    }

    public void setFreeDateEnd(long freeDateEnd) {
        this.freeDateEnd = freeDateEnd;
    }

    public long getProrityTime() {
        return prorityTime;
    }

    public void setProrityTime(long prorityTime) {
        this.prorityTime = prorityTime;
    }

    public long getProrityTimeEnd() {
        return prorityTimeEnd;
    }

    public void setProrityTimeEnd(long prorityTimeEnd) {
        this.prorityTimeEnd = prorityTimeEnd;
    }
}
