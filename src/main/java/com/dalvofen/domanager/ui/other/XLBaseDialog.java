package com.dalvofen.domanager.ui.other;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's own dialogs.
 */
public class XLBaseDialog extends Dialog {

    public XLBaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
