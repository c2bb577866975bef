// Stand-in for es.dmoral.coloromatic.ColorOMaticDialog, written for this project (no registry serves
// the library). Only the members the app calls are here.
package es.dmoral.coloromatic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import es.dmoral.coloromatic.colormode.ColorMode;

/**
 * A dialog with one slider per channel and a swatch of the colour; OK hands the colour to the
 * listener. In RGB mode the colour is opaque.
 */
public class ColorOMaticDialog extends DialogFragment {
    private static final String[] CHANNELS = {"A", "R", "G", "B"};
    private int color;
    private ColorMode colorMode;
    private boolean showColorIndicator;
    private OnColorSelectedListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, 0);
        final View swatch = new View(context);
        swatch.setBackgroundColor(color);
        root.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 3));
        for (int i = colorMode == ColorMode.ARGB ? 0 : 1; i < CHANNELS.length; i++) {
            final int shift = 24 - 8 * i;
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(CHANNELS[i]);
            row.addView(label, new LinearLayout.LayoutParams(pad * 2, LinearLayout.LayoutParams.WRAP_CONTENT));
            SeekBar bar = new SeekBar(context);
            bar.setMax(255);
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            final TextView value = new TextView(context);
            value.setGravity(Gravity.END);
            value.setVisibility(showColorIndicator ? View.VISIBLE : View.GONE);
            row.addView(value, new LinearLayout.LayoutParams(pad * 3, LinearLayout.LayoutParams.WRAP_CONTENT));
            root.addView(row);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xff << shift)) | (progress << shift);
                    value.setText(String.valueOf(progress));
                    swatch.setBackgroundColor(color);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            int channel = (color >>> shift) & 0xff;
            bar.setProgress(channel);
            value.setText(String.valueOf(channel));
        }
        return new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A dialog restored by the system has lost its listener.
                        if (listener != null) {
                            listener.onColorSelected(color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public static class Builder {
        private int initialColor = Color.GRAY;
        private ColorMode colorMode = ColorMode.RGB;
        private boolean showColorIndicator;
        private OnColorSelectedListener listener;

        public Builder initialColor(int initialColor) {
            this.initialColor = initialColor;
            return this;
        }

        public Builder colorMode(ColorMode colorMode) {
            this.colorMode = colorMode;
            return this;
        }

        /** Values are always shown in decimal, the only mode there is. */
        public Builder indicatorMode(IndicatorMode indicatorMode) {
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Shows each channel's value beside its slider. */
        public Builder showColorIndicator(boolean show) {
            showColorIndicator = show;
            return this;
        }

        public ColorOMaticDialog create() {
            ColorOMaticDialog dialog = new ColorOMaticDialog();
            dialog.colorMode = colorMode;
            dialog.color = colorMode == ColorMode.ARGB ? initialColor : initialColor | 0xff000000;
            dialog.showColorIndicator = showColorIndicator;
            dialog.listener = listener;
            return dialog;
        }
    }
}
