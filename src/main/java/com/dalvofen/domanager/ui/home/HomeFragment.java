/*
 * Home screen that shows the current app's title and picture, offers the main function buttons and
 * lets the user pick the server the app talks to. onCreateView inflates the layout and initViews
 * wires everything, including listeners on the LoginModel singleton for app-info changes and login
 * completion, whose callbacks switch to the UI thread before touching views. The login button's
 * visibility follows the login state: it is refreshed on resume, when the fragment is shown again
 * and when a login completes. A server picked in the single-choice dialog, or typed into the
 * custom-address dialog and normalised by parseUrl, goes to parseServerResult, which drops the
 * account and cached data when the server changes. Actions that need an account go through
 * isNowLogined, which sends the user to the login screen instead.
 */
package com.dalvofen.domanager.ui.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.lib.viewpagerindicator.CirclePageIndicator;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.settinghelper.SettingInstance;
import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.infocenter.InfoCenterActivity;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.login.LoginActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.main.MoreActivity;
import com.dalvofen.domanager.ui.newdevice.NewDeviceActivity;
import com.dalvofen.domanager.ui.other.PopMenuCustom;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.publish.PublishDeviceActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

public class HomeFragment extends AbstractAppFragment implements OnClickListener {

	//advertisements viewPager
	ViewPager viewPager;
	int[] imageIds;
	// CirclePageIndicator
	CirclePageIndicator circlePageIndicator;
	//adapter
	ViewPagerAdapter viewPagerAdapter;
	ScheduledExecutorService scheduledExecutorService;
	//main function buttons
	ImageView btnMedia;
	ImageView btnTemplate;
	ImageView btnPlay;
	ImageView btnProduct;
	ImageView btnPublish;
	ImageView btnMsgCenter;
	ImageView btnChooseServer;
	ImageView btnMore;//more settings

	ImageView btnOrder;//order buy
	ImageView btnAd;//Advertisement

	//advertisements viewPager current page
	int currentItem;
	int oldPosition = 0;
	//login
	TextView btnLogin;

	ImageView imgTitle;
	TextView headTitle;
	RelativeLayout rl;//sliding menu part

	/**
	 * Filled lazily by getMainActivity; stays null until the first call.
	 */
	MainActivity mainActivity;
	//pop menu
	PopMenuCustom popupMenu;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		XLUtil.logDebug("HomeFragment onCreateView");
		View contentView = inflater.inflate(R.layout.home_layout, container, false);
		initViews(contentView);
		return contentView;
	}

	/**
	 * Must run before any click or callback, since every button field and the title views used by
	 * changeApp are assigned here.
	 */
	void initViews(View contentView) {
		//media button
		btnMedia = ViewUtility.findViewById(contentView, R.id.btnMedia);
		//frame template button
		btnTemplate = ViewUtility.findViewById(contentView, R.id.btnTemplate);
		//play button
		btnPlay = ViewUtility.findViewById(contentView, R.id.btnPlay);
		//production button
		btnProduct = ViewUtility.findViewById(contentView, R.id.btnProduct);
		//publish button
		btnPublish = ViewUtility.findViewById(contentView, R.id.btnPublish);
		//new messages of info center button
		btnMsgCenter = ViewUtility.findViewById(contentView, R.id.btnMsgCenter);
		//choose server button
		btnChooseServer = ViewUtility.findViewById(contentView, R.id.btnChooseServer);
		//more settings
		btnMore = ViewUtility.findViewById(contentView, R.id.btnMore);
		// navigation Title bar
		initHead(contentView);
		// app image&name
		initApp(contentView);

		//login listener
		initLoginListener();

		btnMedia.setOnClickListener(this);
		btnTemplate.setOnClickListener(this);
		btnPlay.setOnClickListener(this);
		btnProduct.setOnClickListener(this);
		btnPublish.setOnClickListener(this);
		btnMsgCenter.setOnClickListener(this);
		btnChooseServer.setOnClickListener(this);
		btnMore.setOnClickListener(this);
	}


	/**
	 * Builds the title bar: the left text button opens login, and the right image button opens a
	 * two-item drop-down whose positions match the cases below.
	 */
	void initHead(View contentView){
		//login
		btnLogin = ViewUtility.findViewById(contentView, R.id.btnLeft);
		btnLogin.setText(ThemeUtility.getString(R.string.logintexttitle));
		btnLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openLoginActiviy();
			}
		});


		//add  device   choose server
		popupMenu = new PopMenuCustom(getMainActivity());
		popupMenu.addItems(new String[]{ThemeUtility.getString(R.string.moreaddDevice),
				ThemeUtility.getString(R.string.homebtntextchoose)});

		ImageView btnDirect = ViewUtility.findViewById(contentView, R.id.btnRightImage);

		popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 needs an account; position 1 (server choice) works while logged out.
				switch (position) {
					case 0://add device
						if(isNowLogined()) {
							Intent intent = new Intent(getMainActivity(),
									NewDeviceActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							break;
						}
						// not logged in: keep the menu open
						return;
					case 1://choose server
						openChooseServerDialog();
						break;
					default:
						break;
				}
				// Reached only after a handled or unknown position; the logged-out add-device path
				// returns before this.
				popupMenu.dismiss();
			}
		});
		//more icon
		btnDirect.setImageResource(R.drawable.direct);
		btnDirect.setVisibility(View.VISIBLE);
		btnDirect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				popupMenu.showAsDropDown(view);
			}
		});

	}

	/**
	 * A DoMedea app always uses the built-in name, picture and background. Any other app falls
	 * back to the built-in name when its name is empty, and to the default picture when its home
	 * URL is empty; otherwise the picture is downloaded into imgTitle.
	 */
	void changeApp(AppBean app) {
		if(app.isDoMedea()) {
			headTitle.setText(ThemeUtility.getString(R.string.app_name));
			imgTitle.setImageResource(R.drawable.domedea_homeshow);
			rl.setBackgroundResource(R.drawable.guide1_bg);
		} else {
			if(TextUtils.isEmpty(app.getName()))
				headTitle.setText(ThemeUtility.getString(R.string.app_name));
			else
				headTitle.setText(app.getName());
			if(TextUtils.isEmpty(app.getHomeUrl()))
				imgTitle.setImageResource(R.drawable.default_homeshow);
			else
				AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(getContext(), imgTitle, app.getHomeUrl());
		}

    }
	/**
	 * Applies the app already known to LoginModel at once, if there is one, then registers for
	 * later changes.
	 */
	void initApp(View contentView){
		rl = ViewUtility.findViewById(contentView,R.id.slideLayout);
		headTitle = ViewUtility.findViewById(contentView, R.id.headTitle);
		imgTitle = ViewUtility.findViewById(contentView, R.id.imgTitle);
		AppBean appBean = LoginModel.getInstance().getAppBean();
		if(appBean != null)
			changeApp(appBean);
		LoginModel.getInstance().setAppInfoListener(new LoginModel.AppInfoListener() {
			@Override
			public void onChanged(AppBean appBean) {
				// The change can be reported off the UI thread, so the view updates are posted to
				// it.
				getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						changeApp(appBean);
					}
				});

			}
		});

    }

	// LoginModel holds it weakly; this field keeps it alive as long as the fragment
	LoginModel.LoginListener loginListener;

	//listener for Log in condition
	void initLoginListener(){

		// The listener is stored in the field as well as passed on. A completed login hides the
		// login button; an error leaves it as it is.
		LoginModel.getInstance().setGlobalLoginListener(
				loginListener = new LoginModel.LoginListener() {
					@Override
					public void onCompleted(AccountBean result) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Guards against a callback arriving before initHead has assigned
								// the button.
								if (btnLogin != null)
									btnLogin.setVisibility(View.GONE);
							}
						});

					}

					@Override
					public void onError(AppException e) {

					}
				});

	}
	//advertisements viewPager
	void initViewpage(View contentView){
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpage);
		 imageIds = new int[]{
		 };
		 ArrayList<View> images=new ArrayList<View>();
		 for (int i=0;i<imageIds.length;i++){
		 ImageView imageView=new ImageView(getMainActivity());
		 imageView.setBackgroundResource(imageIds[i]);
		 images.add(imageView);
		 }

		 viewPagerAdapter=new ViewPagerAdapter(images);

		viewPager.setAdapter(viewPagerAdapter);

	}

	@Override
	public void onStart() {
		super.onStart();
	}


	/**
	 * A fragment that is only hidden and shown again gets no onResume, so the login button is
	 * synced here too.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if(LoginModel.getInstance().alreadyLoggedIn()) {
				btnLogin.setVisibility(View.GONE);
			} else {
				btnLogin.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows the login button exactly when no account is logged in, before the superclass resume
	 * runs.
	 */
	@Override
	public void onResume() {
		if (LoginModel.getInstance().alreadyLoggedIn()) {
			btnLogin.setVisibility(View.GONE);
		} else {
			btnLogin.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}


	/**
	 * Casts the host activity once and reuses it; a host that is not a MainActivity fails with
	 * ClassCastException at the cast.
	 */
	MainActivity getMainActivity() {
		if (mainActivity ==	null) {
			mainActivity =(MainActivity) getActivity();
		}
		return mainActivity;
	}



	//switch to the chosen server URL
	void parseServerResult(String url, int ServerIndex) {
		// Picking the server already in use does nothing, except for custom (index 5) when the
		// address differs from the stored one. Choosing a different server always logs out, shows
		// the login button, stores the new address and clears the activity's data fragment.
		if(ServerIndex == Config.urlServerIndex) {
			if (ServerIndex == 5 && !Config.customUrl.equals(url)) {
				LoginModel.getInstance().cleanAccount();
				btnLogin.setVisibility(View.VISIBLE);
				SettingInstance.getInstance().setConfigUrl(url, ServerIndex);
				SettingInstance.getInstance().setCustomUrl(url);
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.clearDataFragment();
			}
		} else {
			LoginModel.getInstance().cleanAccount();
			btnLogin.setVisibility(View.VISIBLE);
			SettingInstance.getInstance().setConfigUrl(url, ServerIndex);
			if(ServerIndex == 5)
				SettingInstance.getInstance().setCustomUrl(url);
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.clearDataFragment();
		}
	}
	class ViewPagerTask implements Runnable {
		@Override
		public void run() {

		}
	}

	/**
	 * Order matches the switch in openChooseServerDialog: item i selects server index i + 1, and
	 * the last item (index 5) means custom.
	 */
	String[] dialogChoose = new String[]{
			ThemeUtility.getString(R.string.homedialogEurope),
			ThemeUtility.getString(R.string.homedialogAmerica),
			ThemeUtility.getString(R.string.homedialogMiddleEast),
			ThemeUtility.getString(R.string.homedialogCH),
			ThemeUtility.getString(R.string.homedialogCustom),
	};

	/**
	 * Get the selected item to set the default value
	 *
	 * @return index of the current server in the dialog list
     */
	int getDialogIndex() {
		// Converts the stored server index (1 to 5) to a dialog position (0 to 4); an index of 0
		// or below maps to position 0. Example: index 3 gives position 2.
		int index = 0;
		if(Config.urlServerIndex > 0 ) {
			index=Config.urlServerIndex -1;
		}
		return index;
	}

	/**
	 * Open dialog to choose the server
     */
	void openChooseServerDialog(){
		// The preselected position is also stored in choiceListener, so pressing OK without
		// tapping an item applies the current server.
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
		int index = getDialogIndex();
		builder.setTitle(ThemeUtility.getString(R.string.homedialogChooseHint));
		ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
		builder.setSingleChoiceItems(dialogChoose, index, choiceListener);
		choiceListener.setWhich(index);
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				switch (choiceListener.getWhich()) {
					case 0://Europe

						parseServerResult("http://eu.server.example:9010/", 1);

						break;
					case 1:
						parseServerResult("http://us.server.example:9010/", 2);
						break;
					case 2:
						parseServerResult("http://me.server.example:9010/", 3);
						break;
					case 3:

						parseServerResult("http://cn.server.example:9010/", 4);
						break;
					case 4:
						// The custom item opens a second dialog for the address; parseServerResult
						// is called from that dialog instead.
						openEditDialog();
						break;
				}
				dialogInterface.dismiss();
			}
		};
		builder.setPositiveButton(ThemeUtility.getString(R.string.ok),btnListener);
		builder.setNegativeButton(ThemeUtility.getString(R.string.cancel), null);
       			Dialog singleChooseDialog = builder.create();
		singleChooseDialog.show();
	}

	/**
	 * open editdialog when custom selected
     */
	void openEditDialog() {
		// Prefilled with the stored custom address. Empty or blank input is ignored and the server
		// stays unchanged.
		final EditText editText = new EditText(getMainActivity());
		editText.setText(Config.customUrl);
		editText.setBackgroundDrawable(ThemeUtility.getDrawable(R.drawable.edittext_radius_bg));
		AlertDialog.Builder inputDialog = new AlertDialog.Builder(getMainActivity());
		inputDialog.setTitle(ThemeUtility.getString(R.string.homedialogInput)).setView(editText);
		inputDialog.setPositiveButton(ThemeUtility.getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String res = editText.getText().toString().trim();
						if (!TextUtils.isEmpty(res)) {
							res = parseUrl(res);
							parseServerResult(res, 5);
						}

						dialog.dismiss();
					}
				}).setNegativeButton(ThemeUtility.getString(R.string.cancel),null).show();

	}

	/**
	 * Parse entry URL
	 * @param res the entered address
     * @return URL with http header, port and trailing slash
     */
	String parseUrl(String res) {
		String result = res;
		String preHeader = "http://";//http address header
		if(!TextUtils.isEmpty(res)) {
			int length = preHeader.length();
			if(res.length() > length) {
				String strhost = res.substring(0, length);
				if(!strhost.equals(preHeader) && !res.startsWith("https://")) {
					result = preHeader + res;
				}
			} else {//too short to contain the header
				result = preHeader + res;
			}

			URL url_tmp;
			int port_tmp = -1;
			try {
				url_tmp = new URL(result);
				// A malformed address leaves port_tmp at -1, so a port is still added.
				port_tmp = url_tmp.getPort();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			String port = "";
			if(port_tmp == -1) {
				if(result.lastIndexOf(":") > result.length() - 3) {
					port = Config.port;
				} else {
					port = ":" + Config.port;
				}
			}
			StringBuilder strbuild = new StringBuilder(result);
			if(strbuild.lastIndexOf("/") == strbuild.length()-1) {
				strbuild.insert(strbuild.indexOf("/", Math.min(
						strbuild.indexOf("://") + 3, strbuild.length() - 1)), port);
			} else {
				strbuild.insert(strbuild.length(), port + "/");
			}
			result = strbuild.toString();
		}
		return result;
	}

	/**
	 * The four content buttons only switch the main activity's tab and never ask for login;
	 * publish, message center and more settings require an account.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnPublish://publish
				if(isNowLogined()) {
					Intent intent = new Intent(getActivity(), PublishDeviceActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case R.id.btnProduct://change TAB to Device
				getMainActivity().setTabAndBundleMsg(1, "fragmentdevicetag");
				break;
			case R.id.btnPlay://Change TAB to Play
				getMainActivity().setTabAndBundleMsg(1, "fragmentplaytag");
				break;
			case R.id.btnMedia://Change TAB to Resources
				getMainActivity().setTabAndBundleMsg(1, "fragmentmediatag");
				break;
			case R.id.btnTemplate://Change TAB to frame templates
				getMainActivity().setTabAndBundleMsg(1, "fragmentFrametag");
				break;
			case R.id.btnMsgCenter:
				//open info center
				if(isNowLogined()) {
					Intent intent = new Intent(getActivity(), InfoCenterActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case R.id.btnChooseServer:
				openChooseServerDialog();
				break;
			case R.id.btnMore:
				if(isNowLogined()) {
					Intent intent = new Intent(getActivity(), MoreActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	//Is logged in; otherwise asks to log in and opens the login screen
	boolean isNowLogined(){
		// Has a side effect when logged out: it shows a toast and opens the login screen before
		// returning false.
		boolean result = false;
		if(LoginModel.getInstance().alreadyLoggedIn()) {
			result = true;
		} else {
			XLToast.showToast(getActivity(), ThemeUtility.getString(R.string.pleaselogin));
			openLoginActiviy();
		}

		return result;
	}
	/**
	 * open Login Activity
	 */
	void openLoginActiviy(){
		// The intent is built from the GlobalContext instance rather than the host activity.
		Intent intent = new Intent(GlobalContext.getInstance(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Remembers the last tapped item of the single-choice list, because the OK button's own
	 * callback does not report the selection.
	 */
	class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		int which =0;
		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which =which;
		}
		public int getWhich() {return this.which;}
		public void setWhich(int which) {this.which =which;}
	}
}
