package com.dalvofen.domanager.ui.iteminfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

/**
 * Shows the play held by the host PlayItemInfoActivity: thumbnail, name, orientation, resolution,
 * size, duration, review state and note. Everything comes from the PlayBean; nothing is fetched.
 */
public class PlayInfoFragment extends AbstractAppFragment {

	PlayBean playBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.playinfo_layout, container, false);
		initViews(layout);
		return layout;
	}

	/**
	 * The host must be a PlayItemInfoActivity. Without an activity or bean the fields stay empty.
	 */
	public void initViews(View contentView) {
		PlayItemInfoActivity activity = (PlayItemInfoActivity) getActivity();
		if (activity == null) {
			return;
		}
		playBean = activity.getPlayBean();
		if (playBean == null) {
			return;
		}

		TextView textname = ViewUtility.findViewById(contentView, R.id.text_playinfoname);
		textname.setText(Base64Util.decode(playBean.getAdv_name(), "UTF-8"));

		TextView textorientation = ViewUtility.findViewById(contentView, R.id.text_playinfoorientation);
		textorientation.setText(StringUtility.TransferScreen(playBean.getHorizontal()));

		TextView textresolution = ViewUtility.findViewById(contentView, R.id.text_playinforesolution);
		textresolution.setText(playBean.getWidth() + "x" + playBean.getHeight());

		// A size or duration that cannot be parsed is logged and shown as 0.
		long size = 0;
		try {
			size = Long.valueOf(playBean.getAdv_size());
		} catch (NumberFormatException e) {
			XLUtil.printStackTrace(e);
		}
		TextView textsize = ViewUtility.findViewById(contentView, R.id.text_playinfosize);
		textsize.setText(XLUtil.convertFileSize(size));

		long duration = 0;
		try {
			duration = Long.valueOf(playBean.getTime());
		} catch (NumberFormatException e) {
			XLUtil.printStackTrace(e);
		}
		TextView textduration = ViewUtility.findViewById(contentView, R.id.text_playinfoduration);
		textduration.setText(TimeUtility.getDayTime(duration * 1000));

		TextView textstate = ViewUtility.findViewById(contentView, R.id.text_playinfostate);
		textstate.setText(StringUtility.TransferCheck(playBean.getCheck()));

		// A null or empty note shows the localized no-note text instead of being decoded.
		TextView textnote = ViewUtility.findViewById(contentView, R.id.textScroll);
		if (TextUtils.isEmpty(playBean.getNote())) {
			textnote.setText(ThemeUtility.getString(R.string.nonote));
		} else {
			textnote.setText(Base64Util.decode(playBean.getNote(), "UTF-8"));
		}

		ImageView imghead = ViewUtility.findViewById(contentView, R.id.img_playinfohead);
		AppBitmapDownloader.getInstance().downContentPic(getContext(), imghead, playBean.getAddvimage());
	}
}
