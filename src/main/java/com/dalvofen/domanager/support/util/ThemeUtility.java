package com.dalvofen.domanager.support.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resources through the application context, and the colour format the frame editor stores.
 */
public class ThemeUtility {

    ThemeUtility() {
    }

    public static String getString(int resId) {
        return GlobalContext.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(GlobalContext.getInstance(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(GlobalContext.getInstance(), resId);
    }

    /**
     * The RGB part of a colour as a decimal number (0xRRGGBB); the alpha is stored apart.
     */
    public static int colorToDec(int color) {
        return color & 0xffffff;
    }

    /**
     * Rebuilds a colour from its decimal RGB value and an alpha of 0-255.
     */
    public static int decToColor(int dec, int alpha) {
        return ((alpha & 0xff) << 24) | (dec & 0xffffff);
    }
}
