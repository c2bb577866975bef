/*
 * Builds a search box from an inflated layout holding an edit field and a clear control, and adds
 * that layout as its child. Every constructor stores the context and calls initUI, so the fields
 * exist before any public method runs. Clicks on the field, the keyboard's search action and the
 * field gaining focus are passed to an optional SearchEditViewListener. The clear control only
 * empties the text. Callers use getText, setText and setHint on the field, and hideInput or
 * showInput to toggle the soft keyboard.
 */
package com.dalvofen.domanager.ui.other;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.Utility;

public class SearchEditView extends RelativeLayout {

	final String TAG = getClass().getSimpleName();

	EditText mSearchEdit;
	TextView mClearImg;
	Context mContex;

	/**
	 * Null until setSearchEditViewListener is called, and every call site checks for null first.
	 */
	SearchEditViewListener mSearchListener;

	public interface SearchEditViewListener {
		public void onSearchEditClicked();

		public void onSearchSoftkeyClick();

		public void onSearchEditGetFocus();
	}

	public void setSearchEditViewListener(SearchEditViewListener name) {
		this.mSearchListener = name;
	}

	/**
	 * A single handler serves both the edit field and the clear control by switching on the view
	 * id, and it ignores any other id.
	 */
	OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.search_edit:
				if (mSearchListener != null)
					mSearchListener.onSearchEditClicked();
				break;
			case R.id.search_clear:
				mSearchEdit.setText("");
				break;
			default:
				break;
			}
		}
	};

	public SearchEditView(Context context) {
		super(context);
		mContex = context;
		initUI();
	}

	public SearchEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContex = context;
		initUI();
	}

	public SearchEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContex = context;
		initUI();
	}

	public void setText(String msg) {
		mSearchEdit.setText(msg);
	}

	public String getText() {
		// Trimmed, so "  tv  " returns "tv" and whitespace-only input returns "".
		return mSearchEdit.getText().toString().trim();
	}

	public void setHint(String msg) {
		mSearchEdit.setHint(msg);
	}

	/**
	 * Gaining focus blanks the hint and losing focus does not restore it, so setHint must be
	 * called again to show one.
	 */
	public void onSearchEditFocusChange(boolean isFocus) {
		String content = mSearchEdit.getText().toString();
		if (isFocus) {
			mSearchEdit.setHint("");
		} else {
			mSearchEdit.clearFocus();
		}
	}

	public boolean isSearchEditFocus() {
		return mSearchEdit.isFocused();
	}

	public void hideInput() {
		Utility.hiddenInput(mContex.getApplicationContext(), mSearchEdit);
	}

	public void showInput() {
		Utility.showInput(mContex.getApplicationContext());
	}

	void initUI() {
		LayoutInflater inflater = LayoutInflater.from(mContex);
		// Inflated with no parent, so it is attached to this layout only by the addView call at
		// the end.
		View rootView = inflater.inflate(R.layout.search_input_box, null);

		mSearchEdit = (EditText) rootView.findViewById(R.id.search_edit);
		mSearchEdit.setOnClickListener(mClickListener);
		mSearchEdit.addTextChangedListener(new MyTextWatcher());
		mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 3 is the IME "search" action
				if (3 == actionId) {
					// Hides the keyboard before notifying the listener. Returning true consumes
					// the action, and any other action returns false so default handling
					// continues.
					Utility.hiddenInput(mContex.getApplicationContext(),
							mSearchEdit);
					if (mSearchListener != null)
						mSearchListener.onSearchSoftkeyClick();
					return true;
				} else
					return false;
			}
		});

		mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean isFocused) {
				if (isFocused) {
					if (mSearchListener != null) {
						// On gaining focus the listener is told first, and the hint is cleared
						// afterwards.
						mSearchListener.onSearchEditGetFocus();
					}
					onSearchEditFocusChange(true);
				} else {
					onSearchEditFocusChange(false);
				}
			}
		});

		mClearImg = ((TextView) rootView.findViewById(R.id.search_clear));
		mClearImg.setOnClickListener(mClickListener);

		addView(rootView);
	}

	final class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			if (mSearchEdit.isFocused()) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
