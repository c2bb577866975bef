/*
 * A list adapter for frame background entries that inflates framemedia_list_item for each row.
 * Each row shows the entry's name and a 100x100 thumbnail fetched by AppBitmapDownloader. Each
 * row's btnImage carries its position as a tag, so a tap removes that entry from the list and
 * refreshes the view. update swaps in a new list reference.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameInfoBgBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.lib.FreeNumberPicker;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;

import java.util.ArrayList;

public class FrameBgEditListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The caller's list is kept by reference, so removeIndexItem changes it in place and the
	 * caller sees the removal.
	 */
	protected ArrayList<FrameInfoBgBean> bean;
	protected LayoutInflater inflater;
	protected int defaultBG;
	protected Activity activity;

	public FrameBgEditListAdapter(Fragment activity, ArrayList<FrameInfoBgBean> bean) {
		this.bean = bean;
		this.activity = activity.getActivity();
		inflater = this.activity.getLayoutInflater();
		defaultBG = activity.getResources().getColor(R.color.transparent);
	}

	public FrameBgEditListAdapter(Activity activity, ArrayList<FrameInfoBgBean> bean) {
		this.bean = bean;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		defaultBG = activity.getResources().getColor(R.color.transparent);
	}

	protected ArrayList<FrameInfoBgBean> getList() {
		return bean;
	}

	public int getCount() {
		// A null list and an empty list both report 0 rows.
		return (getList() != null && getList().size() > 0) ? (getList().size())
				: 0;
	}

	public Object getItem(int position) {
		return getList().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row that carries a ViewHolder tag is reused; otherwise a new row is inflated
		// and its holder attached.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.framemedia_list_item,
					parent, false);
			holder.firstMsg = ViewUtility.findViewById(convertView, R.id.textFirst);
			holder.imgHead = ViewUtility.findViewById(convertView, R.id.imgHead);
			holder.btnImage = ViewUtility.findViewById(convertView,R.id.btnImage);
			holder.stepper = ViewUtility.findViewById(convertView,R.id.stepper);
			holder.listviewRoot = ViewUtility.findViewById(convertView,R.id.listviewRoot);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindViewData(holder, position);
		return convertView;
	}

	protected void bindViewData(ViewHolder holder, int position) {
		if (getList() == null) return;
		FrameInfoBgBean data = getList().get(position);
		if (data == null) return;

		holder.firstMsg.setText(data.getName());
		// The number stepper in the shared row layout is always hidden for background entries.
		holder.stepper.setVisibility(View.INVISIBLE);

		// The thumbnail URL is the entry's path with its name appended, plus scale parameters for
		// 100 by 100.
		String imgUrl = Utility.addScaleParam(data.getPath() + data.getName(), 100, 100);
		AppBitmapDownloader.getInstance().downContentPic(activity, holder.imgHead,imgUrl);

		// The tag is rewritten on every bind because rows are recycled, so a tap always refers to
		// the position currently shown.
		holder.btnImage.setTag(position);
		holder.btnImage.setOnClickListener(this);
	}

	/**
	 * The index must be within the list; the row count shrinks by one and the view is redrawn.
	 */
	public void removeIndexItem(int index) {
		getList().remove(index);
		notifyDataSetChanged();
	}

	protected class ViewHolder {
		public TextView firstMsg;
		public ImageView imgHead;
		public ImageView btnImage;
		public FreeNumberPicker stepper;
		RelativeLayout listviewRoot;
	}

	public void update(ArrayList<FrameInfoBgBean> newValue) {
		bean = newValue;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Unboxes the Integer position that bindViewData stored on the button.
		removeIndexItem((Integer) v.getTag());
	}
}
