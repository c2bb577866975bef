/*
 * Holds what one scan reports about a player app and its device. Two results are equal when their
 * operat values match and their playercode strings are equal. hashCode uses the same two fields,
 * which keeps it consistent with equals for hash-based collections.
 */
package com.dalvofen.domanager.bean;

public class ScanBean {
    String peerid;
    String app;//客户端程序名
    String build_dev;//app生产厂家
    String version;//app客户端版本号
    String playercode;//播出端识别码
    String devicemode;//产品型号

    String encodedhost;
    String decodedhost;
    int deviceType;
    int operat;


    public static final String appName="DoPlayer";
    /**
     * Five string fields start as "", but playercode, encodedhost and decodedhost start as null.
     */
    public ScanBean(){

        setPeerid("");
        setApp("");
        setBuild_dev("");
        setVersion("");
        setDevicemode("");
    }

    public String getPeerid() {
        return peerid;
    }

    public void setPeerid(String peerid) {
        this.peerid = peerid;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getBuild_dev() {
        return build_dev;
    }

    public void setBuild_dev(String build_dev) {
        this.build_dev = build_dev;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPlayercode() {
        return playercode;
    }

    public void setPlayercode(String playercode) {
        this.playercode = playercode;
    }

    public String getDevicemode() {
        return devicemode;
    }

    public void setDevicemode(String devicemode) {
        this.devicemode = devicemode;
    }

    public String getEncodedhost() {
        return encodedhost;
    }

    public void setEncodedhost(String encodedhost) {
        this.encodedhost = encodedhost;
    }

    public String getDecodedhost() {
        return decodedhost;
    }

    public void setDecodedhost(String decodedhost) {
        this.decodedhost = decodedhost;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getOperat() {
        return operat;
    }

    public void setOperat(int operat) {
        this.operat = operat;
    }


    @Override
    public boolean equals(Object o) {
        boolean c = false;
        if (this == o){
            c=true;
        }
        else if (o instanceof ScanBean ) {
            ScanBean f = (ScanBean) o;
            // Different operat values make the beans unequal before playercode is compared. This
            // side's playercode must be non-null, since equals is called on it.
            if (getOperat() == f.getOperat()) {
                c=getPlayercode().equals(f.getPlayercode());
            }
        }
        return c;
    }


    @Override
    public int hashCode() {
        // Example: playercode "A" hashes to 65, and operat 2 gives 31*65+2 = 2017. Like equals,
        // this needs a non-null playercode.
        int result = getPlayercode().hashCode();
        result = 31 * result + getOperat();
        return result;
    }


}
