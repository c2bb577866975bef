package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;

/**
 * Confirmation dialog: a message with a cancel button on the left and an OK button on the right.
 * Cancel only closes the dialog; OK hands the dialog to the right-button listener, which decides
 * whether to dismiss it.
 */
public class XLAlarmDialog extends XLBaseDialog {
    TextView textContent;
    DialogInterface.OnClickListener rightBtnListener;

    public XLAlarmDialog(Context context) {
        super(context, android.R.style.Theme_Holo_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        textContent = new TextView(context);
        textContent.setTextSize(16);
        textContent.setPadding(0, 0, 0, pad);
        root.addView(textContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button btnLeft = new Button(context);
        btnLeft.setText(R.string.cancel);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btnRight = new Button(context);
        btnRight.setText(R.string.ok);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightBtnListener != null) {
                    rightBtnListener.onClick(XLAlarmDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(btnLeft);
        buttons.addView(btnRight);
        root.addView(buttons);
        setContentView(root);
    }

    public void setContent(String content) {
        textContent.setText(content);
    }

    public void setRightBtnListener(DialogInterface.OnClickListener listener) {
        rightBtnListener = listener;
    }
}
