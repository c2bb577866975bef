package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helpers. Callers often post from background callbacks, when the fragment may already be
 * detached, so a null context shows nothing.
 */
public class XLToast {

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    static void show(Context context, String msg, int duration) {
        if (context != null) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
