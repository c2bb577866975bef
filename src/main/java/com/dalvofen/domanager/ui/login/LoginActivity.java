/*
 * Runs the login screen: it restores the last account name and saved password, signs in through
 * the shared LoginModel, and lets the user pick which server the app talks to. The drop-down
 * choice is turned into a server URL and index by doServerResult and parseServerResult, or by a
 * typed address that parseUrl normalizes; it is saved through SettingInstance, and the label under
 * the form is refreshed from Config. Login results come back through loginListener, which saves
 * credentials and posts UI work to the handler. onDestroy clears that handler so late results
 * touch no UI.
 */
package com.dalvofen.domanager.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapDropDown;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.settinghelper.SettingUtility;
import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.net.MalformedURLException;
import java.net.URL;

public class LoginActivity extends AbstractAppActivity {
	EditText mAccountText;
	EditText mPwdText;
	CheckBox checkBox;
	TextView tv_server_info;
	TextView mLoginBtn;
	BootstrapDropDown spinner;

	/**
	 * Copied from the form when login starts, so onCompleted saves exactly what was sent even if
	 * the fields are edited meanwhile.
	 */
	String lastUserName;
	String lastPwd;

	/**
	 * Last text shown in tv_server_info; updateServerInfo compares against it to skip redundant
	 * updates.
	 */
	String serverInfo;

	Handler handler = new Handler();
	XLWaitingDialog xlWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_layout);

		initView();
	}

	void initHead() {
		ImageView btnback = ViewUtility.findViewById(this,
				R.id.btnBack);
		TextView textTitle = ViewUtility.findViewById(this,
				R.id.headTitle);
		textTitle.setText(ThemeUtility.getString(R.string.logintexttitle));
		btnback.setVisibility(View.VISIBLE);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void initView() {
		initHead();
		initSpinner();

		xlWaitingDialog = new XLWaitingDialog(this);

		mAccountText = ViewUtility.findViewById(this,
				R.id.et_account);
		mPwdText = (EditText) ViewUtility
				.findViewById(this, R.id.et_password);
		checkBox = ViewUtility.findViewById(this,
				R.id.checkPwd);

		tv_server_info = ViewUtility.findViewById(this,
				R.id.tv_server_info);

		mLoginBtn = ViewUtility.findViewById(this,
				R.id.btnLogin);
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = mAccountText.getText().toString().trim();
				String pwd = mPwdText.getText().toString();
				// The name is already trimmed, so this only rejects spaces inside it. The password
				// is sent untrimmed.
				if(username.contains(" ")){
					XLToast.showToast(
							LoginActivity.this,
							ThemeUtility.getString(R.string.loginContainspaceHine));
				}else{
					lastUserName = username;
					lastPwd = pwd;
					LoginModel.getInstance().login(username, pwd, loginListener);
					xlWaitingDialog.show();
				}
			}
		});
		
		ImageView btnClear=ViewUtility.findViewById(this,R.id.btn_clear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAccountText.setText("");
				mPwdText.setText("");
			}
		});

		// The checkbox mirrors whether a password was saved: a stored one is filled in and the box
		// checked. onCompleted stores an empty string when the box is off.
		String pwd = SettingUtility.getLastPassword();
		if (TextUtils.isEmpty(pwd)) {
			checkBox.setChecked(false);
		} else {
			mPwdText.setText(pwd);
			checkBox.setChecked(true);
		}
		mAccountText.setText(SettingUtility.getLastLoginName());
		mAccountText.requestFocus();

		updateServerInfo();

		TextView btnRegister = ViewUtility.findViewById(this,
				R.id.link_to_register);
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openRegisterActivity();
			}
		});
	}

	/**
	 * Drop-down position of the last applied server choice. The custom-URL dialog uses it to
	 * restore the spinner label when the user cancels or enters nothing.
	 */
	int lastIndex = 0;

	void initSpinner() {
		// Must run before setText below, which indexes dropDownData with it.
		lastIndex = getDialogIndex();
		spinner = ViewUtility.findViewById(this,
				R.id.spinner);
		spinner.setOnDropDownItemClickListener(onDropDownItemClickListener);
		spinner.setText(dropDownData[lastIndex]);
	}

	void updateServerInfo() {
		String serverInfoTmp = addPreCountry(Config.baseUrl,
				Config.urlServerIndex);
		if (!serverInfoTmp.equals(serverInfo)) {
			serverInfo = serverInfoTmp;
			tv_server_info.setText(serverInfo);
		}
	}

	/**
	 * Order matters: position i corresponds to doServerResult case i and to server index i + 1,
	 * with the last entry being the custom address.
	 */
	String[] dropDownData = { ThemeUtility.getString(R.string.homedialogEurope),
			ThemeUtility.getString(R.string.homedialogAmerica), ThemeUtility.getString(R.string.homedialogMiddleEast),
			ThemeUtility.getString(R.string.homedialogCH), ThemeUtility.getString(R.string.homedialogCustom) };

	BootstrapDropDown.OnDropDownItemClickListener onDropDownItemClickListener = new BootstrapDropDown.OnDropDownItemClickListener() {

		@Override
		public void onItemClick(ViewGroup parent, View v, int id) {
			spinner.setText(((TextView) v).getText());
			// For ids 0 to 3 the server is applied right away; id 4 opens a dialog whose buttons
			// apply or restore the choice later.
			doServerResult(id);
			updateServerInfo();
		}
	};

	/**
	 * Maps the saved server index (1 to 5) to a drop-down position, e.g. 5 (custom) gives 4. Zero
	 * or below falls back to position 0.
	 */
	int getDialogIndex() {
		int res = 0;
		if (Config.urlServerIndex > 0) {
			res = Config.urlServerIndex - 1;
		}
		return res;
	}

	void doServerResult(int index) {
		switch (index) {
		case 0:
			// lastIndex is only updated for fixed servers here; the custom case updates it inside
			// the dialog once a non-empty address is confirmed.
			parseServerResult("http://europe.server.example:9010/", 1);
			lastIndex = index;
			break;
		case 1:
			parseServerResult("http://america.server.example:9010/", 2);
			lastIndex = index;
			break;
		case 2:
			parseServerResult("http://mideast.server.example:9010/", 3);
			lastIndex = index;
			break;
		case 3:
			parseServerResult("http://china.server.example:9010/", 4);
			lastIndex = index;
			break;
		case 4:
			openEditDialog();
			break;
		default:
			break;
		}
	}

	void openEditDialog() {
		final EditText editText = new EditText(this);
		editText.setText(Config.customUrl);
		editText.setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.edittext_radius_bg));
		new AlertDialog.Builder(this)
				.setTitle(ThemeUtility.getString(R.string.homedialogInput))
				.setView(editText)
				.setPositiveButton(ThemeUtility.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								String res = editText.getText().toString()
										.trim();
								// An empty entry keeps the current server and just puts back the
								// label of the previous choice, since the spinner already shows
								// the custom item.
								if (TextUtils.isEmpty(res)) {
									spinner.setText(dropDownData[lastIndex]);
								} else {
									res = parseUrl(res);
									parseServerResult(res, 5);
									// Saved as server index 5 but drop-down position 4.
									lastIndex = 4;
								}
								updateServerInfo();
								dialog.dismiss();
							}
						})
				.setNegativeButton(ThemeUtility.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								spinner.setText(dropDownData[lastIndex]);

								dialog.dismiss();

							}

						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						spinner.setText(dropDownData[lastIndex]);
						dialog.dismiss();
					}
				}).show();
	}

	// server index: 1 europe, 2 america, 3 middle east, 4 china, 5 custom
	void parseServerResult(String url, int index) {
		// Re-selecting the current fixed server does nothing. Re-saving the custom server matters
		// only when its URL changed. Any real switch clears the logged-in account before storing
		// the new URL and index.
		if (index == Config.urlServerIndex) {
			if (index == 5) {
				if (!Config.customUrl.equals(url)) {
					LoginModel.getInstance().cleanAccount();
					SettingInstance.getInstance().setConfigUrl(url, index);
					SettingInstance.getInstance().setCustomUrl(url);
				}
			}
		} else {
			LoginModel.getInstance().cleanAccount();
			SettingInstance.getInstance().setConfigUrl(url, index);
			if (index == 5)
				SettingInstance.getInstance().setCustomUrl(url);
		}
	}

	String parseUrl(String url) {
		String res = url;
		String preHeader = "http://";
		if (!TextUtils.isEmpty(url)) {
			int len = preHeader.length();
			if (url.length() > len) {
				String strhost = url.substring(0, len);
				if (!strhost.equals(preHeader) && !url.startsWith("https://")) {
					res = preHeader + url;
				}
			} else {
				res = preHeader + url;
			}

			String port = "";
			int portInt = -1;
			try {
				URL urltmp = new URL(res);
				portInt = urltmp.getPort();
			} catch (MalformedURLException e) {
				// A parse failure leaves portInt at -1, so the default port is still added.
				e.printStackTrace();
			}
			if (portInt == -1) {
				// When a colon falls within the last two characters (e.g. input ending in ":"),
				// only the number is added, to avoid a doubled colon.
				if (res.lastIndexOf(":") > res.length() - 3)
					port = Config.port;
				else
					port += ":" + Config.port;
			}

			StringBuilder strbuild = new StringBuilder(res);
			if (strbuild.lastIndexOf("/") == strbuild.length() - 1) {
				strbuild.insert(strbuild.indexOf("/", Math.min(
						strbuild.indexOf("://") + 3, strbuild.length() - 1)), port);
			} else {
				strbuild.insert(strbuild.length(), port + "/");
			}
			res = strbuild.toString();
		}
		return res;
	}

	/**
	 * Builds the label "<server text> :  (<region>) <url>". Index 1 to 4 picks a region name and
	 * anything else is labelled custom. A null URL yields an empty label.
	 */
	String addPreCountry(String src, int urlIndex) {
		String s;
		if (src == null) {
			s = "";
		} else {
			String prefix = ThemeUtility.getString(R.string.newMobileServer) + " :  ";
			if (urlIndex == 4) {
				prefix += "(" + ThemeUtility.getString(R.string.homedialogCH) + ") ";
			} else if (urlIndex == 1) {
				prefix += "(" + ThemeUtility.getString(R.string.homedialogEurope) + ") ";
			} else if (urlIndex == 2) {
				prefix += "(" + ThemeUtility.getString(R.string.homedialogAmerica) + ") ";
			} else if (urlIndex == 3) {
				prefix += "(" + ThemeUtility.getString(R.string.homedialogMiddleEast) + ") ";
			} else {
				prefix += "(" + ThemeUtility.getString(R.string.homedialogCustom) + ") ";
			}
			s = prefix + src;
		}

		return s;
	}

	LoginModel.LoginListener loginListener = new LoginModel.LoginListener() {

		@Override
		public void onCompleted(AccountBean userInfo) {
			// The account name is saved on every success; the password only when the checkbox is
			// ticked, otherwise it is cleared.
			SettingUtility.setLastLoginName(lastUserName);
			if (checkBox.isChecked()) {
				SettingUtility.setLastPassword(lastPwd);
			} else {
				SettingUtility.setLastPassword("");
			}
			// Null after onDestroy, so results arriving after the screen closes are dropped
			// instead of touching destroyed views.
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						xlWaitingDialog.dismiss();

						XLToast.showToast(LoginActivity.this,
								ThemeUtility.getString(R.string.loginsuccesstip));
						openMainActiviy();
					}
				});
			}
		}

		@Override
		public void onError(final AppException error) {
			if (handler != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						xlWaitingDialog.dismiss();
						XLToast.showToast(LoginActivity.this,
								error.getMessage());
					}
				});

			}

		}
	};

	void openMainActiviy() {
		// Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is required.
		// The login screen then finishes so back does not return to it.
		Intent intent = new Intent(GlobalContext.getInstance(),
				MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalContext.getInstance().startActivity(intent);
		finish();
	}

	void openRegisterActivity() {
		Intent intent = new Intent(GlobalContext.getInstance(),
				RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalContext.getInstance().startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending posted runnables along with the handler so no dialog or toast runs against
		// a destroyed activity.
		loginListener = null;
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		handler = null;
	}

}
