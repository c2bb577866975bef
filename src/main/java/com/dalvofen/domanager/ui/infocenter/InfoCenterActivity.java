/*
 * Builds the info center screen: onCreate sets the layout, keeps the support fragment manager,
 * then sets up a header whose title comes from resources and whose back button closes the
 * activity, and finally puts the list fragment into the FrameContent container. The fragment
 * manager has to be assigned before initView runs, because initFragment uses it to look up or add
 * the fragment.
 */
package com.dalvofen.domanager.ui.infocenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

public class InfoCenterActivity extends AbstractAppActivity {

	FragmentManager fragmentManager;
	InfoCenterListFragment infoCenterListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infocenter);
		fragmentManager = getSupportFragmentManager();
		initView();
	}

	void initHead() {
		ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
		TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
		textTitle.setText(ThemeUtility.getString(R.string.infocenterhead));
		btnback.setVisibility(View.VISIBLE);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	void initView() {
		initHead();
		initFragment();
	}

	/**
	 * Adds a new fragment unless one is already held or was restored. Otherwise only shows it.
	 */
	void initFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (infoCenterListFragment == null) {
			// After a rotation or process restore the manager may already hold a fragment in
			// FrameContent; reusing it stops a second list fragment from being stacked on top of
			// the first.
			infoCenterListFragment = (InfoCenterListFragment) fragmentManager.findFragmentById(R.id.FrameContent);
		}
		if (infoCenterListFragment == null) {
			infoCenterListFragment = new InfoCenterListFragment();
			transaction.add(R.id.FrameContent, infoCenterListFragment);
		} else {
			transaction.show(infoCenterListFragment);
		}
		transaction.commit();
	}
}
