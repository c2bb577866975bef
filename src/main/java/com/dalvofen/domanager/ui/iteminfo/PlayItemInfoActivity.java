/*
 * Shows two tabs for the single PlayBean passed in the launching intent: a base-info tab and a
 * play-log tab, each backed by a fragment placed in R.id.iteminfo_content. setTabSelection does
 * each switch in one transaction. It resets the tab highlights and hides the other tab's fragment,
 * then adds the requested fragment the first time (tagged with its class name) or shows it after
 * that. The bean and the current tab index are saved in onSaveInstanceState and restored in
 * onCreate, so the same tab comes back. Fragments read the bean through getPlayBean.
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
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

public class PlayItemInfoActivity extends AbstractAppActivity implements View.OnClickListener
{
	final static public String ItemInfoBundleTAG = "iteminfobundletag";
	/**
	 * Extra key under which the launching intent carries the PlayBean parcel, read in
	 * processIntent.
	 */
	final static public String ItemInfoPlayBeanTAG = "iteminfoplaybeantag";

	FragmentManager fragmentManager;

	View layoutBaseinfo, layoutPlaylog, layoutPlaylist;
	ImageView imgBaseinfo, imgPlaylog, imgPlaylist;
	TextView textBaseinfo, textPlaylog, textPlaylist;
	/**
	 * Index of the tab last committed, 0 for base info and 1 for play log; it is saved and
	 * restored across recreation.
	 */
	int nowFragmentIndex = 0;

	/**
	 * Declared as AbstractAppFragment but created as PlayInfoFragment, and recovered with that
	 * cast in hideFragments.
	 */
	AbstractAppFragment itemInfoFragment;
	PlayPlayLogFragment itemPlayLogFragment;
    PlayBean playBean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_iteminfo);
		initViews();
		// Must be set before setTabSelection, which opens a transaction on it.
		fragmentManager = getSupportFragmentManager();
		// On recreation the framework restores the fragments themselves; hideFragments finds them
		// again by tag, so setTabSelection shows them instead of adding duplicates.
		if (savedInstanceState == null)
		{
			processIntent(super.getIntent());
			setTabSelection(0);
		} else
		{
			processSaveInstanceState(savedInstanceState);
			setTabSelection(nowFragmentIndex);
		}
	}

	void processIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			// Any exception while reading the parcel is swallowed and playBean stays null, so
			// getPlayBean callers then get null.
			try
			{
                playBean = bundle.getParcelable(ItemInfoPlayBeanTAG);
			} catch (Exception e)
			{
			}

		}
	}

	void initViews()
	{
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
                finish();
            }
        });

	}

	@Override
	public void onClick(View v)
	{
		// Only the first two tabs switch; a click on layoutPlaylist reaches the default branch and
		// changes nothing.
		switch (v.getId())
		{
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

    public PlayBean getPlayBean(){
        return playBean;
    }

	/**
	 * Example: with base info showing, setTabSelection(1) hides itemInfoFragment, adds a new
	 * PlayPlayLogFragment the first time, commits, and sets nowFragmentIndex to 1.
	 */
	void setTabSelection(int index)
	{
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Runs before the null checks below because it fills the fragment fields from the manager
		// by tag after recreation.
		hideFragments(transaction, index);
		switch (index)
		{
		case 0:
			imgBaseinfo.setVisibility(View.VISIBLE);
			textBaseinfo.setSelected(true);
			if (itemInfoFragment == null)
			{
				itemInfoFragment = new PlayInfoFragment();
				transaction.add(R.id.iteminfo_content, itemInfoFragment, PlayInfoFragment.class.getName());
			} else
			{
				transaction.show(itemInfoFragment);
			}
			break;
		case 1:
			imgPlaylog.setVisibility(View.VISIBLE);
			textPlaylog.setSelected(true);
			if (itemPlayLogFragment == null)
			{
				itemPlayLogFragment = new PlayPlayLogFragment();
				transaction.add(R.id.iteminfo_content, itemPlayLogFragment, PlayPlayLogFragment.class.getName());
			} else
			{
				transaction.show(itemPlayLogFragment);
			}
			break;
		default:
			break;
		}
		// An index other than 0 or 1 adds no operation, so nothing is committed and
		// nowFragmentIndex keeps its old value.
		if (!transaction.isEmpty())
		{
			transaction.commit();
			nowFragmentIndex = index;
		}
	}

	void clearSelection()
	{
		imgBaseinfo.setVisibility(View.GONE);
		textBaseinfo.setSelected(false);
		imgPlaylog.setVisibility(View.GONE);
		textPlaylog.setSelected(false);
	}

	void hideFragmentIfExist(FragmentTransaction transaction, Fragment fragment)
	{
		if (fragment != null)
			transaction.hide(fragment);
	}

	/**
	 * Hides only the other tab's fragment; the caller adds or shows the one for index.
	 */
	void hideFragments(FragmentTransaction transaction, int index)
	{
		if (itemInfoFragment == null)
			itemInfoFragment = (PlayInfoFragment) fragmentManager.findFragmentByTag(PlayInfoFragment.class.getName());
		if (itemPlayLogFragment == null)
            itemPlayLogFragment = (PlayPlayLogFragment) fragmentManager.findFragmentByTag(PlayPlayLogFragment.class.getName());

		switch (index)
		{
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

	void processSaveInstanceState(Bundle savedInstanceState)
	{
        // Keys must match onSaveInstanceState; a missing index reads as 0, which selects the
        // base-info tab.
        playBean = savedInstanceState.getParcelable("playbean");
		nowFragmentIndex = savedInstanceState.getInt("nowfragmentindex");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
        outState.putParcelable("playbean",playBean);
		outState.putInt("nowfragmentindex", nowFragmentIndex);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
