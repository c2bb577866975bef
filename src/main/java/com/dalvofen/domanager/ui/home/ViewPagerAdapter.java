/*
 * Pager adapter that serves a list of ready-made views, one per page, and uses each view itself as
 * its page key.
 */
package com.dalvofen.domanager.ui.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	List<View> imageViewss;

	public ViewPagerAdapter(List<View> imageViewss) {
		this.imageViewss = imageViewss;
	}

	/**
	 * Only swaps the list; the pager is not notified here.
	 */
	public void setImages(List<View> imageViewss) {
		this.imageViewss = imageViewss;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return imageViewss == null ? 0 : imageViewss.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		// Removes the same view that instantiateItem added at this position.
		view.removeView(imageViewss.get(position));
		
	}
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		view.addView(imageViewss.get(position));
		return imageViewss.get(position);
	}



}
