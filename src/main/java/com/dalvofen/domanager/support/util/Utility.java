package com.dalvofen.domanager.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.bean.android.ListPosition;

public final class Utility {

    Utility() {
    }

    /**
     * Adds the width and height the image should be scaled to as query parameters w and h.
     */
    public static String addScaleParam(String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /**
     * A greyscale copy of the bitmap.
     */
    public static Bitmap convertToBlackWhite(Bitmap bitmap) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static int dip2px(int dip) {
        float density = GlobalContext.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * The first visible row and its top offset, so the list can be put back there later.
     */
    public static ListPosition getCurrentPositionFromListView(AbsListView listView) {
        View first = listView.getChildAt(0);
        int top = first != null ? first.getTop() : 0;
        return new ListPosition(listView.getFirstVisiblePosition(), top);
    }

    public static void setListViewSelectionFromTop(AbsListView listView, int position, int top) {
        if (listView instanceof ListView) {
            ((ListView) listView).setSelectionFromTop(position, top);
        } else if (Build.VERSION.SDK_INT >= 21) {
            listView.setSelectionFromTop(position, top);
        } else {
            listView.setSelection(position);
        }
    }

    public static void hiddenInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * True when no argument is null.
     */
    public static boolean isAllNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the ringer is in normal mode (not silent or vibrate).
     */
    public static boolean isSystemRinger(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
