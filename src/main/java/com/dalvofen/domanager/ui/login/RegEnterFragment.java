/*
 * Runs the enterprise registration form inside RegisterActivity. It collects five validated text
 * fields and a country, which defaults to the picker's guess from the device language and can be
 * changed through a picker dialog. On submit it calls LoginModel.register. Results return through
 * registerListener, which switches to the UI thread, and on success opens the main screen and
 * finishes the host activity.
 */
package com.dalvofen.domanager.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;

import java.util.Locale;

public class RegEnterFragment extends AbstractAppFragment {

	RegisterActivity registerActivity;
	CountryPicker countryPicker;
	/**
	 * Null until a country is known; checkVaild blocks submission while it stays null.
	 */
	Country mCountry = null;

	TextView textCountry;

	FormEditText edtEnterprise;
	FormEditText edtName;
	FormEditText edtEmail;
	FormEditText edtPwd;
	FormEditText edtPwdConfirm;
	TextView btnPick;

	XLWaitingDialog xlWaitingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.regenterprise_layout,
				container, false);
		initViews(layout);
		return layout;
	}

	public void initViews(View contentView) {
		xlWaitingDialog = new XLWaitingDialog(getActivityInner());
		textCountry = ViewUtility.findViewById(contentView,
				R.id.textCountry);

		edtEnterprise = ViewUtility.findViewById(contentView,
				R.id.edtEnterprise);
		edtName = ViewUtility.findViewById(contentView,
				R.id.edtName);
		edtEmail = ViewUtility.findViewById(contentView,
				R.id.edtEmail);
		edtPwd = ViewUtility.findViewById(contentView,
				R.id.edtPwd);
		edtPwdConfirm = ViewUtility.findViewById(contentView,
				R.id.edtConfirm);
		// Ties the confirmation field to edtPwd, so it fails validation unless both texts match.
		edtPwdConfirm.addValidator(new SameValidator());

		btnPick = ViewUtility.findViewById(contentView,
				R.id.btnPick);
		TextView btnRegister = ViewUtility.findViewById(contentView,
				R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (checkVaild()) {
					String enterprise = edtEnterprise.getText().toString()
							.trim();
					String name = edtName.getText().toString().trim();
					String email = edtEmail.getText().toString().trim();
					String pwd = edtPwd.getText().toString();
					// The picker's dial code string is parsed to an int for the register call,
					// while the country code is passed as text.
					int dial = Integer.valueOf(mCountry.getDialCode());
					LoginModel.getInstance().register(name, email, enterprise,
							pwd, 1, dial, mCountry.getCode(), registerListener);
					xlWaitingDialog.show();
				}
			}
		});

		TextView regRead = ViewUtility.findViewById(contentView,
				R.id.textRead);
		regRead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivityInner(),
						RegReadActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityInner().startActivity(intent);
			}
		});
		initCountry();
	}

	boolean checkVaild() {
		boolean res = false;

		FormEditText[] allFields = { edtEnterprise, edtName, edtEmail, edtPwd,
				edtPwdConfirm };
		boolean allValid = true;
		for (FormEditText field : allFields) {
			// testValidity is called first so every field is checked and shows its own error,
			// instead of stopping at the first invalid one.
			allValid = field.testValidity() && allValid;
		}

		if (allValid) {
			res = true;
		}

		// The country check only runs once all fields pass, so its toast never stacks with field
		// errors.
		if (res) {
			if (mCountry == null) {
				res = false;
				XLToast.showToast(getActivityInner(),
						ThemeUtility.getString(R.string.registerCheckCountryHint));
			}
		}

		return res;
	}

	void initCountry() {
		countryPicker = CountryPicker.newInstance(
				ThemeUtility.getString(R.string.registerSelectCountry),
				getActivityInner());
		countryPicker.setListener(new CountryPickerListener() {

			@Override
			public void onSelectCountry(String name, String code,
					String dialCode, int flagDrawableResID) {
				Country country = new Country();
				country.setName(name);
				country.setCode(code);
				country.setDialCode(dialCode);
				country.setFlag(flagDrawableResID);
				countryPicker.dismiss();
				updateCountry(country);
			}
		});

		btnPick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				countryPicker.show(getChildFragmentManager(), "COUNTRY_PICKER");
			}
		});

		// Pre-selects a country; if the picker returns null, updateCountry leaves mCountry unset
		// and the user must pick one.
		Country country = countryPicker.getLanguageCountryInfo();
		updateCountry(country);
	}

	void updateCountry(Country country) {
		if (country != null) {
			mCountry = country;
			// Shows the country name in the device language. For example, language "en" with code
			// "DE" displays "Germany".
			textCountry.setText(new Locale(getActivityInner().getResources()
					.getConfiguration().locale.getLanguage(), country.getCode())
					.getDisplayCountry());
		}
	}

	LoginModel.RegisterListener registerListener = new LoginModel.RegisterListener() {

		@Override
		public void onCompleted(AccountBean userInfo) {
			// Hops to the UI thread before dismissing the dialog and showing the toast.
			getActivityInner().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					xlWaitingDialog.dismiss();
					XLToast.showToast(getActivityInner(),
							ThemeUtility.getString(R.string.registersuccesstip));
					openMainActiviy();
				}
			});
		}

		@Override
		public void onError(final AppException error) {
			getActivityInner().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					xlWaitingDialog.dismiss();
					XLToast.showToast(getActivityInner(), error.getMessage());
				}
			});
		}
	};

	void openMainActiviy() {
		Intent intent = new Intent(GlobalContext.getInstance(),
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalContext.getInstance().startActivity(intent);
		getActivityInner().finish();
	}

	/**
	 * Caches the host cast to RegisterActivity. While the fragment is detached getActivity gives
	 * null, nothing is cached and later calls retry.
	 */
	RegisterActivity getActivityInner() {
		if (registerActivity == null) {
			registerActivity = (RegisterActivity) getActivity();
		}
		return registerActivity;
	}

	class SameValidator extends Validator {

		public SameValidator() {
			super(ThemeUtility.getString(R.string.registerCheckPwdSameHint));
		}

		@Override
		public boolean isValid(EditText et) {
			// Fails if the password field is not bound yet. Otherwise it compares the confirmation
			// text with the password's current text by content.
			if (edtPwd == null) {
				return false;
			} else {
				return TextUtils.equals(et.getText(), edtPwd.getText());
			}
		}
	}
}
