/*
 * Holds one display device as a set of mostly string fields and moves it between Android
 * components through Parcel. CREATOR rebuilds instances only through the protected Parcel
 * constructor, so that constructor and writeToParcel must handle the same 33 fields in the same
 * order. Getters expose the fields. The camera, second camera and screenshot getters turn null
 * into an empty string, and getStringStatus maps the status code to a localized label. Equality
 * and hashing combine the ItemBean checks with devno.
 */
package com.dalvofen.domanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ThemeUtility;

/**
 * 设备信息
 */
public class DeviceBean extends ItemBean implements Parcelable {


    /**
     * Parcelable factory that DeviceListBean's readTypedList uses for each device; every entry is
     * built by the protected Parcel constructor.
     */
    public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
        @Override
        public DeviceBean createFromParcel(Parcel in) {
            return new DeviceBean(in);
        }

        @Override
        public DeviceBean[] newArray(int size) {
            // Java array creation fills the returned array with null entries of the requested
            // size.
            return new DeviceBean[size];
        }
    };
    /**
     * Fields are package-private, so classes in this package can set them directly; most values
     * are kept as raw strings and nothing in this class parses them.
     */
    String adnum;// 广告数量
    String devno;// 设备ID
    String type;
    String name;
    String brand;// 品牌
    String uid;
    String power;// 电源
    String light;// 画面亮度
    String PDI;
    String comm;// 通讯方式
    String img;// 显示图片
    String size;// 外屏大小
    String comment;// 备注
    String addTimes;
    String memory;// 内存
    String upload;// 上传频率
    String download;// 下载频率
    String upgrade;
    String status;// 状态
    String camera;// 屏前摄像头
    String camera2;// 屏后摄像头
    String screenshot;//截屏
    String category;
    String Horizontal;// 横/竖屏向上、向下、向左、向右
    String note;
    /**
     * Unlike the string fields, speed, timeZone, network and mills are primitives, so they default
     * to 0 rather than null and travel as long or int in the parcel.
     */
    long speed;// 监控周期
    String version;// 屏端版本号
    String versions;// 控制端版本
    String companyName;
    int timeZone;
    int network;// 网络信号
    long mills;//精确时间
    /**
     * id is what getid returns and toString prints; equals and hashCode compare devno, not id.
     */
    String id;

    /**
     * Reads in exactly the order writeToParcel writes: 25 strings, speed as a long, three strings,
     * timeZone and network as ints, mills as a long and id last. Adding, moving or removing a read
     * without the matching write shifts every later field.
     */
    protected DeviceBean(Parcel in) {
        adnum = in.readString();
        devno = in.readString();
        type = in.readString();
        name = in.readString();
        brand = in.readString();
        uid = in.readString();
        power = in.readString();
        light = in.readString();
        PDI = in.readString();
        comm = in.readString();
        img = in.readString();
        size = in.readString();
        comment = in.readString();
        addTimes = in.readString();
        memory = in.readString();
        upload = in.readString();
        download = in.readString();
        upgrade = in.readString();
        status = in.readString();
        camera = in.readString();
        camera2 = in.readString();
        screenshot = in.readString();
        category = in.readString();
        Horizontal = in.readString();
        note = in.readString();
        speed = in.readLong();
        version = in.readString();
        versions = in.readString();
        companyName = in.readString();
        timeZone = in.readInt();
        network = in.readInt();
        mills = in.readLong();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adnum);
        dest.writeString(devno);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(brand);
        dest.writeString(uid);
        dest.writeString(power);
        dest.writeString(light);
        dest.writeString(PDI);
        dest.writeString(comm);
        dest.writeString(img);
        dest.writeString(size);
        dest.writeString(comment);
        dest.writeString(addTimes);
        dest.writeString(memory);
        dest.writeString(upload);
        dest.writeString(download);
        dest.writeString(upgrade);
        dest.writeString(status);
        dest.writeString(camera);
        dest.writeString(camera2);
        dest.writeString(screenshot);
        dest.writeString(category);
        dest.writeString(Horizontal);
        dest.writeString(note);
        dest.writeLong(speed);
        dest.writeString(version);
        dest.writeString(versions);
        dest.writeString(companyName);
        dest.writeInt(timeZone);
        dest.writeInt(network);
        dest.writeLong(mills);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getMills() {
        return mills;
    }

    @Override
    public void setMills(long mills) {
        this.mills = mills;
    }

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public String getPDI() {
        return PDI;
    }

    public void setPDI(String PDI) {
        this.PDI = PDI;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getAdnum() {
        return adnum;
    }

    public void setAdnum(String adnum) {
        this.adnum = adnum;
    }

    public String getDevno() {
        return devno;
    }

    public void setDevno(String devno) {
        this.devno = devno;
    }

    @Override
    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    @Override
    public long getIdLong() {
        return 0;
    }

    @Override
    public AccountBean getAccount() {
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /**
     * Returns an empty string instead of null, so callers can compare or display the value without
     * a null check; getCamera2 and getScreenshot follow the same rule, while the other getters may
     * return null.
     */
    public String getCamera() {
        if (camera == null) {
            return "";
        }
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getCamera2() {
        if (camera2 == null) {
            return "";
        }
        return camera2;
    }

    public void setCamera2(String camera2) {
        this.camera2 = camera2;
    }

    public String getScreenshot() {
        if (screenshot == null) {
            return "";
        }
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAddTimes() {
        return addTimes;
    }

    public void setAddTimes(String addTimes) {
        this.addTimes = addTimes;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHorizontal() {
        return Horizontal;
    }

    public void setHorizontal(String horizontal) {
        Horizontal = horizontal;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    /**
     * Maps status "0" to the offline label and "1" to the online label through
     * ThemeUtility.getString; any other value, including null, yields an empty string. Calling
     * equals on the literal keeps a null status from throwing.
     */
    public String getStringStatus() {
        String res = "";
        if ("0".equals(status)) {
            res = ThemeUtility.getString(R.string.offline);
        } else if ("1".equals(status)) {
            res = ThemeUtility.getString(R.string.online);
        }
        return res;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceBean)) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }
        DeviceBean that = (DeviceBean) o;

        return getDevno().equals(that.getDevno());

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        return 31 * result + getDevno().hashCode();
    }

    @Override
    public String toString() {
        return "name:" + name + "id:" + getid();
    }
}
