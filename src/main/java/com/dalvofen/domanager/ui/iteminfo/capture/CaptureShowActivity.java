/*
 * Shows a list of captured images full screen in a swipeable pager, one zoomable image per page.
 * The activity is launched with a parcelable capture list and a start index in its intent extras.
 * When it is recreated, the saved list and the page the user was on replace those launch values.
 * The inner adapter inflates a page for each position and loads that capture's image with Glide,
 * showing a spinner until the request ends.
 */
package com.dalvofen.domanager.ui.iteminfo.capture;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.CaptureBean;
import com.dalvofen.domanager.bean.CaptureListBean;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 
 * 显示截图页面
 * 
 */
public class CaptureShowActivity extends AbstractAppActivity {
	ViewPager pager;
	/**
	 * List of captures to show. It comes from the CAPTURELISTTAG extra, or from saved state on
	 * recreation. It may be null, and then the pager gets no adapter.
	 */
	CaptureListBean captureListBean;
	/**
	 * Page to open. The CAPTUREINDEX extra defaults to 0 when absent, and a saved STATE_POSITION
	 * takes precedence over it.
	 */
	int pagerPosition;
	/**
	 * Intent extra keys that callers use to pass the start index and the parcelable capture list.
	 */
	public static final String CAPTUREINDEX = "captureindex";
	public static final String CAPTURELISTTAG = "capturelisttag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_captureshow);
		Bundle bunde = getIntent().getExtras();
		captureListBean = (CaptureListBean) bunde
				.getParcelable(CAPTURELISTTAG);
		pagerPosition = bunde.getInt(CAPTUREINDEX, 0);

		// Saved state is read after the extras, so on recreation its values overwrite the launch
		// ones.
		if (savedInstanceState != null) {
			processSaveInstance(savedInstanceState);
		}
		pager = (ViewPager) findViewById(R.id.pager);
		if (captureListBean != null) {
			pager.setAdapter(new ImagePagerAdapter(captureListBean.getItemList()));
		}
		pager.setCurrentItem(pagerPosition);
	}

	final static String STATE_POSITION = "STATE_POSITION";

	/**
	 * Reads back what onSaveInstanceState wrote under STATE_POSITION and "captureliststate".
	 * getInt gives 0 when the position key is absent.
	 */
	void processSaveInstance(Bundle savedInstanceState) {
		pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		captureListBean = (CaptureListBean) savedInstanceState
				.getParcelable("captureliststate");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pager's live page is saved rather than pagerPosition, so swipes made after launch
		// survive recreation.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
		outState.putParcelable("captureliststate", captureListBean);
	}

	/**
	 * The page view itself is the key object returned from instantiateItem. That is why
	 * isViewFromObject compares the two by equality and destroyItem casts the object back to a
	 * View to remove it.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		List<CaptureBean> captureBeans;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<CaptureBean> captureBeans) {
			this.captureBeans = captureBeans;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return captureBeans.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// getM_img supplies the location handed to Glide, and the spinner stays visible until
			// the request finishes either way.
			String content_pic_uri = captureBeans.get(position).getM_img();
			spinner.setVisibility(View.VISIBLE);

			// thumbnail(0.2f) first shows a version at a fifth of the target size while the full
			// image loads. The placeholder covers the wait, and the error drawable replaces it on
			// failure.
			Glide.with(CaptureShowActivity.this).load(content_pic_uri)
					.placeholder(R.drawable.ic_empty)
					.error(R.drawable.ic_error).fitCenter().thumbnail(0.2f)
					.listener(new RequestListener<String, GlideDrawable>() {
						// Both callbacks only hide the spinner and return false, so Glide still
						// puts its error drawable or the loaded image into the PhotoView itself.
						@Override
						public boolean onException(Exception e, String model,
								Target<GlideDrawable> target,
								boolean isFirstResource) {
							spinner.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								String model,
								Target<GlideDrawable> target,
								boolean isFromMemoryCache,
								boolean isFirstResource) {
							spinner.setVisibility(View.GONE);
							return false;
						}
					}).into(imageView);

			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is kept; the current page is saved by the activity instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
