/*
 * Holds the text styling of a text content item: Layer, Speed, Fontsize, FontColor,
 * BackgroundColor, Alpha and Aglin, each as a String. It is Parcelable, and the Parcel constructor
 * reads the seven strings in the order writeToParcel writes them. A public no-argument constructor
 * at the end leaves every field null.
 */
package com.dalvofen.domanager.bean.frameInfo;

import android.os.Parcel;
import android.os.Parcelable;

public class FrameInfoSubContentDetailBean implements Parcelable {
    String Layer;
    String Speed;
    String Fontsize;
    String FontColor;
    String BackgroundColor;
    String Alpha;
    String Aglin;

    /**
     * Protected, so code outside the package and its subclasses obtains parceled instances through
     * CREATOR.
     */
    protected FrameInfoSubContentDetailBean(Parcel in) {
        Layer = in.readString();
        Speed = in.readString();
        Fontsize = in.readString();
        FontColor = in.readString();
        BackgroundColor = in.readString();
        Alpha = in.readString();
        Aglin = in.readString();
    }

    /**
     * A new field must be added at the same position here and in the Parcel constructor, or later
     * fields read shifted values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Layer);
        dest.writeString(Speed);
        dest.writeString(Fontsize);
        dest.writeString(FontColor);
        dest.writeString(BackgroundColor);
        dest.writeString(Alpha);
        dest.writeString(Aglin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FrameInfoSubContentDetailBean> CREATOR = new Creator<FrameInfoSubContentDetailBean>() {
        @Override
        public FrameInfoSubContentDetailBean createFromParcel(Parcel in) {
            return new FrameInfoSubContentDetailBean(in);
        }

        @Override
        public FrameInfoSubContentDetailBean[] newArray(int size) {
            return new FrameInfoSubContentDetailBean[size];
        }
    };

    public String getLayer() {
        return Layer;
    }

    public void setLayer(String layer) {
        Layer = layer;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public String getFontsize() {
        return Fontsize;
    }

    public void setFontsize(String fontsize) {
        Fontsize = fontsize;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public String getAlpha() {
        return Alpha;
    }

    public void setAlpha(String alpha) {
        Alpha = alpha;
    }

    public String getAglin() {
        return Aglin;
    }

    public void setAglin(String aglin) {
        Aglin = aglin;
    }

    /**
     * FrameInfoSubContentBean's public constructor uses this to supply an empty default detail.
     */
    public FrameInfoSubContentDetailBean() {
    }
}
