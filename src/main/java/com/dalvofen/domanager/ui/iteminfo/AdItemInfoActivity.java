/*
 * Hosts an ad's detail screen with a tab bar that swaps AdInfoFragment and AdPlayLogFragment in
 * one container. The ad arrives as a Parcelable in the launching intent, or from saved state after
 * recreation together with the selected tab index, and fragments read it through getAdBean.
 * Selecting a tab clears all highlights, hides the other fragment, and then either adds the chosen
 * one under its class-name tag or shows it again.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

public class AdItemInfoActivity extends AbstractAppActivity implements View.OnClickListener {


	/**
	 * processIntent reads the AdBean from the intent extra under ItemInfoAdBeanTAG.
	 */
	public static final String ItemInfoBundleTAG = "iteminfobundletag";
	public static final String ItemInfoAdBeanTAG = "iteminfoadbeantag";


	
	AdBean adBean;

	FragmentManager fragmentManager;
    AbstractAppFragment itemInfoFragment;
	AdPlayLogFragment itemPlayLogFragment;
	/**
	 * Tab index kept across recreation; it changes only when a tab switch actually commits.
	 */
	int nowFragmentIndex = 0;

	
	View layoutBaseinfo;
	View layoutPlaylog;
	View layoutPlaylist;
	ImageView imgBaseinfo;
	ImageView imgPlaylog;
	ImageView imgPlaylist;
	TextView textBaseinfo;
	TextView textPlaylog;
	TextView textPlaylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_iteminfo);
		
	

		
		initViews();

		fragmentManager = getSupportFragmentManager();
		// A fresh start takes the ad from the intent and opens tab 0, while recreation restores
		// both the ad and the tab. The ad is set before setTabSelection so AdInfoFragment can read
		// it when its view is built.
		if (savedInstanceState == null) {
			processIntent(getIntent());
			setTabSelection(0);
		} else {
			processSaveInstanceState(savedInstanceState);
			setTabSelection(nowFragmentIndex);
		}
		

	}

	void processIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// A missing or unreadable extra leaves adBean null, and the info tab then shows none
			// of the ad's fields.
			try {
				adBean = bundle.getParcelable(ItemInfoAdBeanTAG);			
		
			} catch (Exception exception) {
				// nothing now
			}
		}
	}

	void initViews() {
		layoutBaseinfo = ViewUtility.findViewById(this, R.id.layoutBaseinfo);
		layoutPlaylog = ViewUtility.findViewById(this, R.id.layoutPlaylog);
		layoutPlaylist = ViewUtility.findViewById(this, R.id.layoutPlaylist);
		imgBaseinfo = ViewUtility.findViewById(this, R.id.imgBaseinfo);
		imgPlaylog = ViewUtility.findViewById(this, R.id.imgPlaylog);
		imgPlaylist = ViewUtility.findViewById(this, R.id.imgPlaylist);
		textBaseinfo = ViewUtility.findViewById(this, R.id.textBaseinfo);
		textPlaylog = ViewUtility.findViewById(this, R.id.textPlaylog);
		textPlaylist = ViewUtility.findViewById(this, R.id.textPlaylist);
		
		layoutBaseinfo.setOnClickListener(this);
		layoutPlaylog.setOnClickListener(this);
		layoutPlaylist.setOnClickListener(this);
		
		ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    AdItemInfoActivity.this.finish();				
			}
		});
		
	}

	/**
	 * Only the base-info and play-log tabs switch; any other click, including the play-list tab,
	 * falls to default and changes nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBaseinfo:
			setTabSelection(0);
			break;
		case R.id.layoutPlaylog:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	public AdBean getAdBean() {
		return adBean;
	}

	


	/**
	 * Fragments are added with their class name as tag so hideFragments can find them again after
	 * recreation. For an index other than 0 or 1 the transaction stays empty, so nothing is
	 * committed and nowFragmentIndex keeps its value, even though the highlights have already been
	 * cleared.
	 */
	void setTabSelection(int index) {
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction, index);
		switch (index) {
		case 0:
			imgBaseinfo.setVisibility(View.VISIBLE);
			textBaseinfo.setSelected(true);
			if (itemInfoFragment == null) {
				itemInfoFragment = new AdInfoFragment();
				transaction.add(R.id.iteminfo_content, itemInfoFragment,AdInfoFragment.class.getName());
			} else {
				transaction.show(itemInfoFragment);
			}
			break;
		
		case 1:
			imgPlaylog.setVisibility(View.VISIBLE);
			textPlaylog.setSelected(true);
			if (itemPlayLogFragment == null) {
				itemPlayLogFragment = new AdPlayLogFragment();
				transaction.add(R.id.iteminfo_content, itemPlayLogFragment,AdPlayLogFragment.class.getName());
			} else {
				transaction.show(itemPlayLogFragment);
			}
			break;
	
		default:
			break;
		}
		if (!transaction.isEmpty()) {
			transaction.commit();
			nowFragmentIndex = index;
		}
	}

	void clearSelection() {
		imgBaseinfo.setVisibility(View.GONE);
		textBaseinfo.setSelected(false);
		imgPlaylog.setVisibility(View.GONE);
		textPlaylog.setSelected(false);
		textPlaylist.setSelected(false);
	}

	/**
	 * 若Fragment存在则将其置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 * @param fragment
	 *            要隐藏的Fragment
	 */
	void hideFragmentIfExist(FragmentTransaction transaction, Fragment fragment) {
		if (fragment != null) {
			transaction.hide(fragment);
		}
	}

	/**
	 * 将未被选择的Fragment置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 * @param index
	 *            被选择的Tab的index
	 */
	void hideFragments(FragmentTransaction transaction, int index) {

		// After recreation these fields are null while the manager has already restored the
		// fragments, so they are looked up by tag first; setTabSelection then shows a restored
		// fragment instead of adding a second copy.
		if (itemInfoFragment==null) {
			
			itemInfoFragment = (AdInfoFragment)fragmentManager.findFragmentByTag(AdInfoFragment.class.getName());
		}
		if (itemPlayLogFragment == null) {
			itemPlayLogFragment = (AdPlayLogFragment)fragmentManager.findFragmentByTag(AdPlayLogFragment.class.getName()); 
		}
		switch (index) {
		case 0:
			hideFragmentIfExist(transaction, itemPlayLogFragment);
			break;
		case 1:
			hideFragmentIfExist(transaction, itemInfoFragment);
			break;
		default:
			break;
		}
	}

	/**
	 * These keys must match the ones written in onSaveInstanceState; a missing index reads as 0.
	 */
	void processSaveInstanceState(Bundle savedInstanceState) {
		adBean = savedInstanceState.getParcelable("adbean");
		nowFragmentIndex = savedInstanceState.getInt("nowfragmentindex");	
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
		
		outState.putParcelable("adbean", adBean);
		outState.putInt("nowfragmentindex", nowFragmentIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
	}
}
