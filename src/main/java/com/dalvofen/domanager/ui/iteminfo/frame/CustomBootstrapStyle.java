/*
 * Supplies the colours for a Bootstrap widget from one fill colour resource. Default fill resolves
 * the colour as is, while the default edge, active fill and active edge reduce its RGB channels by
 * 0.025, 0.125 and 0.15. Disabled fill is a fixed system colour, and the text uses one colour in
 * all three states.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;
import com.beardedhen.androidbootstrap.utils.ColorUtils;

public class CustomBootstrapStyle implements BootstrapBrand {

    /**
     * All three fields hold colour resource ids, not colour values; each method resolves them
     * against the Context it is given.
     */
    final int color;
    final int textColor;
    final int disableColor;

    /**
     * With only a fill colour given, the text defaults to white.
     */
    CustomBootstrapStyle(@ColorRes int color) {
        this.color = color;
        this.textColor = android.R.color.white;
        this.disableColor = android.R.color.secondary_text_dark;
    }

    CustomBootstrapStyle(@ColorRes int color, @ColorRes int textColor) {
        this.color = color;
        this.textColor = textColor;
        this.disableColor = android.R.color.secondary_text_dark;
    }

    @Override
    public @ColorInt int defaultFill(Context context) {
        return ColorUtils.resolveColor(color, context);
    }

    @Override
    public @ColorInt int defaultEdge(Context context) {
        return ColorUtils.decreaseRgbChannels(context, color, 0.025f);
    }

    @Override
    public @ColorInt int activeFill(Context context) {
        return ColorUtils.decreaseRgbChannels(context, color, 0.125f);
    }

    @Override
    public @ColorInt int activeEdge(Context context) {
        return ColorUtils.decreaseRgbChannels(context, color, 0.15f);
    }

    @Override
    public @ColorInt int disabledFill(Context context) {
        return ColorUtils.resolveColor(disableColor, context);
    }

    @Override
    public @ColorInt int disabledEdge(Context context) {
        // Passes a negative amount, -25, to increaseOpacity, based on the fill colour rather than
        // on disableColor.
        return ColorUtils.increaseOpacity(context, color, -25);
    }

    @Override
    public @ColorInt int defaultTextColor(Context context) {
        return ColorUtils.resolveColor(textColor, context);
    }

    @Override
    public @ColorInt int activeTextColor(Context context) {
        return ColorUtils.resolveColor(textColor, context);
    }

    @Override
    public @ColorInt int disabledTextColor(Context context) {
        return ColorUtils.resolveColor(textColor, context);
    }

    /**
     * Returns the raw resource id stored in color, not a resolved colour value.
     */
    @Override
    public @ColorInt int getColor() {
        return color;
    }
}
