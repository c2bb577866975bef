/*
 * Shows a loading dialog with a fixed style and layout whose hint text can be changed after
 * construction.
 */
package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.widget.TextView;

import com.dalvofen.domanager.R;

public class XLWaitingDialog extends XLBaseDialog {
	public XLWaitingDialog(Context context) {
		super(context, R.style.unified_loading_dialog);
		setContentView(R.layout.unified_loading_view);
		initUI();
	}

	public static final String TAG = XLWaitingDialog.class.getSimpleName();

	/**
	 * This works only after the constructor's initUI call has looked up mProHint.
	 */
	public void setProHintStr(String str) {
		mProHint.setText(str);
	}

	TextView mProHint;

	void initUI() {
		mProHint = (TextView) findViewById(R.id.unified_loading_view_text);
	}
}
