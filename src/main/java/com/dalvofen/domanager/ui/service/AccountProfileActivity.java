/*
 * Shows the current account's profile: e-mail, name, sex, phone, address, and a downloaded head
 * image. The `AccountBean` comes from `GlobalContext` on first creation. After recreation it comes
 * from the saved `Bundle` under the key "account", which `onSaveInstanceState` writes back each
 * time. `onCreate` must set the bean before `initView`, because `initProfile` reads it to fill the
 * views through `changeProfile`.
 */
package com.dalvofen.domanager.ui.service;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class AccountProfileActivity extends AbstractAppActivity {

	AccountBean accountBean;

	ImageView imgHead;
	TextView textAccount;
	TextView textName;
	TextView textSex;
	TextView textPhone;
	TextView textEmail;
	TextView textAddress;
	TextView textSignatrue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountprofile);

		// A null saved state means a fresh start. Otherwise the bean saved under "account" is
		// restored instead of reading the global one again.
		if (savedInstanceState == null) {
			accountBean = GlobalContext.getInstance().getAccountBean();
		} else {
			// restore state
			accountBean = (AccountBean) savedInstanceState.getParcelable("account");
		}

		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save state
		outState.putParcelable("account", accountBean);
	}

	void initView() {
		initHead();
		initProfile();
	}

	/**
	 * initialize the head view of the page
	 */
	void initHead() {
		TextView textTitle = (TextView) findViewById(R.id.headTitle);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		textTitle.setText(R.string.servicetextprofile);
		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void initProfile() {
		imgHead = ViewUtility.findViewById(this, R.id.imgProfileAccount);
		textAccount = ViewUtility.findViewById(this,
				R.id.textProfileAccountDetail);
		textName = ViewUtility.findViewById(this, R.id.textProfileNameDetail);
		textSex = ViewUtility.findViewById(this, R.id.textProfileSexDetail);
		textPhone = ViewUtility.findViewById(this, R.id.textProfilePhoneDetail);
		textEmail = ViewUtility.findViewById(this, R.id.textProfileEmailDetail);
		textAddress = ViewUtility.findViewById(this,
				R.id.textProfileAddrDetail);
		textSignatrue = ViewUtility.findViewById(this,
				R.id.textProfileSignatureDetail);

		// With a null bean, the views keep their layout defaults and no head image is requested.
		if (accountBean != null)
			changeProfile(accountBean);
	}

	void changeProfile(AccountBean bean) {
		// The account line and the e-mail line both show the bean's e-mail.
		textAccount.setText(bean.getEmail());
		textName.setText(bean.getName());
		// init sex
		if (!TextUtils.isEmpty(bean.getSex()))
			textSex.setText(bean.getSex().equals("0") ? ThemeUtility
					.getString(R.string.hintmale) : ThemeUtility
					.getString(R.string.hintfemale));
		textPhone.setText(bean.getMobile());
		textEmail.setText(bean.getEmail());
		textAddress.setText(bean.getAddress());

		// load head
		AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(this, imgHead,
				bean.getHeadUrl());
	}

}
