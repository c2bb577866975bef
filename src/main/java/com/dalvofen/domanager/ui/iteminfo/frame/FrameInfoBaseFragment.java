/*
 * A fragment that shows the same frame details as FrameInfoActivity, in its own layout. It takes
 * the bean from the host activity instead of from arguments. It fills the same name, screen,
 * resolution, scroll-text and image views as the activity does.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

public class FrameInfoBaseFragment extends AbstractAppFragment {
	/**
	 * Host activity, looked up lazily by getInnerActivity and cached here.
	 */
	FrameInfoActivity activity = null;

	FrameBean frameBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.frameinfo_base_layout,
				container, false);
		initViews(layout);
		return layout;
	}

	public void initViews(View contentView) {
		// Runs from onCreateView; if there is no host yet, nothing is filled in.
		activity = getInnerActivity();
		if (activity != null) {
			// Shares the activity's bean object, so changes made there, such as a rewritten image
			// URL, are seen here.
			frameBean = activity.getFrameBean();
			final TextView textName = ViewUtility.findViewById(
					contentView, R.id.text_templateName);
			final TextView textUsed = ViewUtility.findViewById(
					contentView, R.id.text_templateUsed);
			final TextView textResolution = ViewUtility.findViewById(
					contentView, R.id.text_templateResolution);
			final TextView textScroll = ViewUtility.findViewById(
					contentView, R.id.textScroll);
			final ImageView imgHead = ViewUtility.findViewById(
					contentView, R.id.img_frameinfohead);
			if (frameBean != null) {

				textName.setText(Base64Util.decode(frameBean.getRename(),
						"UTF-8"));
				textUsed.setText(StringUtility.TransferScreen(frameBean
						.getHorizontal()));
				// Shown as width, "x", height; for example, 800 and 600 give "800x600".
				textResolution.setText(frameBean.getWidth() + "x"
						+ frameBean.getHeight());
				textScroll.setText(Base64Util.decode(frameBean.getModelName(),
						"UTF-8"));
				// Uses the fragment's context for the download rather than the cached activity.
				AppBitmapDownloader.getInstance().downContentPic(getContext(),
						imgHead, frameBean.getTemplateImage());
				TextView btnPublish = ViewUtility.findViewById(
						contentView, R.id.btnPublish);
				btnPublish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
					}
				});
				TextView btnEdit = ViewUtility.findViewById(
						contentView, R.id.btnEdit);
				btnEdit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (!XLUtil.isFastDoubleClick()) {
						}
					}
				});
			}
		}
	}

	/**
	 * The cast throws ClassCastException if the host is not a FrameInfoActivity. A null result is
	 * not cached, so a later call tries again.
	 */
	FrameInfoActivity getInnerActivity() {
		if (activity == null) {
			activity = (FrameInfoActivity) getActivity();
		}
		return activity;
	}
}
