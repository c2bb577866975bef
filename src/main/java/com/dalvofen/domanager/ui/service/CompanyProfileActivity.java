/*
 * Shows one block of company introduction text under a header with a back button. `initView` wires
 * the header, finds the text view, then calls `initApp`, which picks the text from the logged-in
 * app's `AppBean`.
 */
package com.dalvofen.domanager.ui.service;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class CompanyProfileActivity extends AbstractAppActivity {

	TextView textInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyprofile);

		initView();
	}

	void initView() {
		initHead();

		textInfo = ViewUtility.findViewById(this, R.id.textInfo);

		initApp();
	}

	void initApp() {
		AppBean app = LoginModel.getInstance().getAppBean();
		// With no app bean, the text view keeps its layout content.
		if (app != null) {
			// When `isDoMedea` is true, a fixed string resource is used. Otherwise the bean
			// supplies a Chinese or English introduction, chosen by `isChina`.
			if (app.isDoMedea())
				textInfo.setText(ThemeUtility.getString(R.string.companyProfile));
			else {
				if (TimeUtility.isChina())
					textInfo.setText(app.getIntroduceCH());
				// use en as default
				else
					textInfo.setText(app.getIntroduceEN());
			}
		}

	}

	/**
	 * initialize the head view of the page
	 */
	void initHead() {
		TextView textTitle = (TextView) findViewById(R.id.headTitle);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		textTitle.setText(R.string.aboutCompanyProfile);
		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
