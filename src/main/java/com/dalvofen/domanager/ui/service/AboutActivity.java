/*
 * Builds the About screen: a header with a back button, a three-row action list, and contact
 * fields filled from the logged-in app's `AppBean`. `onCreate` calls `initView`, which wires the
 * header and list, then looks up the contact views and calls `initApp` to fill them. The list rows
 * hold two strings each, shown through the inner `ListAdapter`. A tap is dispatched by row
 * position to one of three actions: a forced update check, the market rating page, or the company
 * profile screen. The contact fields get fixed string resources when `isDoMedea` is true, and the
 * bean's own values otherwise.
 */
package com.dalvofen.domanager.ui.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AppBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.customlist.CornerData;
import com.dalvofen.domanager.ui.customlist.CornerListItemAdapter;
import com.dalvofen.domanager.ui.customlist.CornerListView;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AbstractAppActivity {

	CornerListView listUpdate;
	CornerListView listMark;

	ImageView imgIcon;

	TextView textWebValue;
	TextView textEmailValue;
	TextView textLink1Value;
	TextView textLink2Value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		initView();
	}

	void initView() {
		initHead();
		initUpdateList();

		// The second link row is switched to visible only when `isChina` is true; in other cases
		// it keeps the visibility set in the layout.
		View layoutLink2 = ViewUtility.findViewById(this, R.id.layoutLink2);
		// show link 2 only in China
		if (TimeUtility.isChina())
			layoutLink2.setVisibility(View.VISIBLE);

		// These lookups must come before `initApp`, which writes into these fields; calling
		// `initApp` first would leave them null when it uses them.
		imgIcon = ViewUtility.findViewById(this, R.id.imgIcon);
		textWebValue = ViewUtility.findViewById(this, R.id.textWebValue);
		textEmailValue = ViewUtility.findViewById(this, R.id.textEmailValue);
		textLink1Value = ViewUtility.findViewById(this, R.id.textLink1Value);
		textLink2Value = ViewUtility.findViewById(this, R.id.textLink2Value);
		initApp();
	}

	void initApp() {
		// With no app bean, all four text fields and the icon keep whatever the layout gave them.
		AppBean app = LoginModel.getInstance().getAppBean();
		if (app != null) {
			// When `isDoMedea` is true, every value comes from fixed string resources and the
			// bundled launcher icon, so nothing is read from the bean or downloaded.
			if (app.isDoMedea()) {
				textWebValue.setText(ThemeUtility
						.getString(R.string.aboutwebdetail));
				textEmailValue.setText(ThemeUtility
						.getString(R.string.aboutemaildetail));
				textLink1Value.setText(ThemeUtility
						.getString(R.string.aboutLink1detail));
				textLink2Value.setText(ThemeUtility
						.getString(R.string.aboutLink2detail));

				imgIcon.setImageResource(R.drawable.ic_launcher);
			} else {
				textWebValue.setText(app.getWeb());
				textEmailValue.setText(app.getEmail());
				// Link 1 shows Sina Weibo in China and Facebook elsewhere, while link 2 always
				// gets the WeChat value; initView only reveals that row in China.
				if (TimeUtility.isChina())
					textLink1Value.setText(app.getSinaWeibo());
				else
					textLink1Value.setText(app.getFacebook());
				textLink2Value.setText(app.getWechat());
				// load icon
				AppBitmapDownloader.getInstance().downContentPicWithoutDefaultPic(
						this, imgIcon, app.getIconUrl());
			}
		}

	}

	/**
	 * initialize the head view of the page
	 */
	void initHead() {
		TextView textTitle = (TextView) findViewById(R.id.headTitle);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		textTitle.setText(R.string.servicetextabout);
		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * initialize the checking update list
	 */
	void initUpdateList() {
		listUpdate = (CornerListView) findViewById(R.id.cornerListUpdate);

		// init the adapter
		List<CornerData> list = new ArrayList<CornerData>();
		// The second line reads the "now version" string, a space, then the app's own version as
		// returned by `XLUtil`. For example, a version of 2.3 gives "<now version text> 2.3".
		CornerData checkVersion = new CornerData(
				ThemeUtility.getString(R.string.aboutcheckversion),
				ThemeUtility.getString(R.string.aboutnowversion) + " "
						+ XLUtil.getSelfAppVersion(this));
		list.add(checkVersion);
		CornerData markPraise = new CornerData(
				ThemeUtility.getString(R.string.aboutgivemark), "");
		list.add(markPraise);
		CornerData companyProfile = new CornerData(
				ThemeUtility.getString(R.string.aboutCompanyProfile), "");
		list.add(companyProfile);
		ListAdapter adapter = new ListAdapter(this, list);
		listUpdate.setAdapter(adapter);

		listUpdate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// check app new version
				case 0:
					GlobalContext.getInstance().forceUpdate(AboutActivity.this);
					break;

				// go to mark and praise on the market
				case 1:
					Intent intent = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse("market://details?id="
							+ GlobalContext.getInstance().getPackageName());
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// If no app on the device handles the market URI, `startActivity` throws. The
					// exception is caught and logged, so the tap simply does nothing.
					try {
						startActivity(intent);
					} catch (Exception e) {
						XLUtil.printStackTrace(e);
					}
					break;

				// Company Profile
				case 2:
					// The profile screen reads its text from `LoginModel` itself, so no extras are
					// passed.
					Intent intent2 = new Intent(AboutActivity.this,
							CompanyProfileActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);
					break;

				default:
					break;
				}
			}
		});
		listUpdate.requestLayout();
	}

	/**
	 * initialize the marking list
	 */
	void initMarkList() {
		listMark = (CornerListView) findViewById(R.id.cornerListMark);

		// init the adapter
		List<CornerData> list = new ArrayList<CornerData>();
		CornerData markPraise = new CornerData(
				ThemeUtility.getString(R.string.aboutgivemark), "");
		list.add(markPraise);
		ListAdapter adapter = new ListAdapter(this, list);
		listMark.setAdapter(adapter);

		listMark.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// go to mark and praise on the market
				case 0:
					Intent intent = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse("market://details?id="
							+ GlobalContext.getInstance().getPackageName());
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		listMark.requestLayout();
	}

	/* custom list adapter */
	class ListAdapter extends CornerListItemAdapter {

		public ListAdapter(Activity context, List<CornerData> list) {
			super(context, list);
		}

		@Override
		protected void bindViewData(CornerListItemAdapter.ViewHolder holder, int position) {
			// Each row shows the `CornerData`'s first message as its title and the second as its
			// content. The rate and company rows pass "", so their content line is blank.
			CornerData bean = (CornerData) getList().get(position);
			holder.title.setText(bean.getFirstMsg());
			holder.content.setText(bean.getSecendMsg());
		}

	}

}
