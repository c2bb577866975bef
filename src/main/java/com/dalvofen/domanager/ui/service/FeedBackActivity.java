/*
 * Collects a feedback message and a category, then posts them through a `FeedbackDao` created on
 * the first submit. The category starts as the "technology" label and follows the text of
 * whichever radio button gets checked. The DAO reports through a listener whose callbacks post to
 * a `Handler`, so the toasts and input reset run on the thread that built the activity. On success
 * the input is cleared; on failure the text stays and the error message is shown.
 */
package com.dalvofen.domanager.ui.service;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.dao.FeedbackDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.other.XLToast;

public class FeedBackActivity extends AbstractAppActivity {

	EditText textInput;
	RadioGroup radioGroup;

	/**
	 * Holds the label text of the checked radio button, not its id. This label string is what gets
	 * posted.
	 */
	String category;

	FeedbackDao feedbackDao;

	/**
	 * Created when the activity object is constructed, so it is bound to that thread's looper; the
	 * DAO callbacks use it to get back onto that thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();
	}

	/**
	 * initialize the head view of the page
	 */
	void initHead() {
		TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
		ImageView btnBack = ViewUtility.findViewById(this, R.id.btnBack);
		textTitle.setText(R.string.servicetextfeedback);
		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * initialize the radion group
	 */
	void initRadionGroup() {
		radioGroup = ViewUtility.findViewById(this, R.id.radioGroup);
		// Default category used until the user checks a radio button.
		category = ThemeUtility.getString(R.string.feedbacktypeTechnology);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				category = rb.getText().toString();
			}
		});
	}

	void initView() {
		/* init the content input check */
		textInput = ViewUtility.findViewById(this, R.id.textFeedInput);
		// by default, no need to gain focus, on the contrary, needs to hide the
		// keyboard until click on the input controllers
		textInput.clearFocus();

		initHead();
		initRadionGroup();

		// init the submit button
		final TextView btnSubmit = ViewUtility.findViewById(this,
				R.id.btnFeedSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means whitespace-only input counts as empty and is rejected below.
				final String content = textInput.getText().toString().trim();
				// empty check
				if (!checkContent(content)) {
					XLToast.showToast(
							FeedBackActivity.this,
							ThemeUtility.getString(R.string.feedbackwarnEmpty));
					return;
				}

				// check corresponding dao
				checkFeedbackDao();

				// The "sending" toast appears before the post starts, and the result toast follows
				// from a callback.
				XLToast.showToast(FeedBackActivity.this,
						ThemeUtility.getString(R.string.feedbacktoastSending));
				// post content
				feedbackDao.postFeedback(category, content,
						new FeedbackDao.feedBackListener() {

							@Override
							public void onSuccess() {
								// we should run on the ui thread
								handler.post(new Runnable() {

									@Override
									public void run() {
										// clear input field
										textInput.setText("");
										// show the success toast
										XLToast.showToast(
												FeedBackActivity.this,
												ThemeUtility
														.getString(R.string.feedbacktoastSendSuccess));
									}
								});
							}

							@Override
							public void onError(final AppException e) {
								// we should run on the ui thread
								handler.post(new Runnable() {

									@Override
									public void run() {
										// show the error toast
										XLToast.showToast(
												FeedBackActivity.this,
												ThemeUtility
														.getString(R.string.feedbacktoastSendFail)
														+ e.getMessage());
									}
								});
							}
						});
			}
		});
	}

	/**
	 * Creates the DAO only once; later submits reuse the same instance.
	 */
	void checkFeedbackDao() {
		if (feedbackDao != null)
			return;

		feedbackDao = new FeedbackDao();
	}

	/**
	 * Returns true only when the given text is neither null nor empty. The caller trims first, so
	 * "  " yields false.
	 */
	boolean checkContent(String content) {
		boolean result = false;
		if (TextUtils.isEmpty(content))
			result = false;
		else
			result = true;
		return result;
	}

}
