/*
 * Binds devices to grid cells, showing the decoded name, the orientation text, the size and the
 * type. A cell is marked selected when its device number is a key in hashMap. The caller can
 * replace the map through setHashMap, and the adapter reads it on every bind. The image comes from
 * buildPic when the status is "1" and from AppBitmapDownloader otherwise.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.GridView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DeviceGridAdapter extends AbstractAppGridListAdapter<DeviceBean> {

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	/**
	 * Keys are device numbers. Binding checks only whether a key is present and never reads the
	 * DeviceBean values.
	 */
	HashMap<String, DeviceBean> hashMap = new HashMap<String, DeviceBean>();

	Handler handler = new Handler();

	public DeviceGridAdapter(Fragment fragment, List<DeviceBean> bean, GridView gridview, int showType) {
		this(fragment, bean, gridview, showType, false);
	}

	public DeviceGridAdapter(Fragment fragment, List<DeviceBean> bean, GridView gridview, int showType, boolean pref) {
		super(fragment, bean, gridview, showType, pref);
	}

	@Override
	protected void bindViewData(ViewHolder holder, int position) {

		Drawable drawable = bg.get(holder);
		if (null != drawable) {
			holder.listview_root.setBackgroundDrawable(drawable);
		} else {
			drawable = holder.listview_root.getBackground();
			bg.put(holder, drawable);
		}

		DeviceBean item = (DeviceBean) getList().get(position);

		holder.text_first_top.setText(Base64Util.decode(item.getName(), "UTF-8"));
		holder.text_first_detail.setText(StringUtility.TransferScreen(item.getHorizontal()));

		holder.text_second_detail.setText(item.getSize());
		holder.text_second_top.setText(item.getType());
		// With a null map neither branch runs, so the select icon and the background keep whatever
		// the restore above left.
		if (null != hashMap) {
			if (hashMap.containsKey(item.getDevno())) {
				holder.image_select.setImageResource(R.drawable.selected);
				// The selection backgrounds replace the restored background, so every cell gets
				// either the selected or the normal drawable.
				holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_select_light);
			} else {
				holder.image_select.setImageResource(R.drawable.unselected);
				holder.listview_root.setBackgroundResource(R.drawable.gridview_item_background_normal_light);
			}
		}

		String picurl = item.getImg();
		// The null check comes first, so a missing status falls to the downloader branch instead
		// of throwing.
		if (null != item.getStatus() && item.getStatus().equals("1")) {
			buildPic(picurl, holder.image_top);
		} else {
			AppBitmapDownloader.getInstance().downContentPicWithFashion(holder.image_top, picurl);
		}
	}

	public HashMap<String, DeviceBean> getHashMap() {
		return hashMap;
	}

	/**
	 * The map is stored as given, so changes the caller makes to it show up the next time rows are
	 * bound.
	 */
	public void setHashMap(HashMap<String, DeviceBean> hashMap) {
		this.hashMap = hashMap;
	}
}
