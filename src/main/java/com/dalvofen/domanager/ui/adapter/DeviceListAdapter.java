/*
 * Binds devices to list rows: the decoded name, the decoded note or a placeholder, a line of type,
 * size and network type, a "now playing" line built from a time value, an optional company label
 * over the image, and the device picture. Rows restore their first-seen background and take the
 * checked colour when the list's checked position equals position + 1.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DeviceListAdapter extends AbstractAppListAdapter<DeviceBean> {
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	Handler handler = new Handler();

	public DeviceListAdapter(Fragment fragment, List<DeviceBean> bean, ListView listView, int showType) {
		this(fragment, bean, listView, showType, false);
	}

	public DeviceListAdapter(Fragment fragment, List<DeviceBean> bean, ListView listView, int showType, boolean pref) {
		super(fragment, bean, listView, showType, pref);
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

		if (listView.getCheckedItemPosition() == position + 1) {
			holder.listview_root.setBackgroundColor(checkedBG);
		}

		DeviceBean item = (DeviceBean) getList().get(position);

		String devname = Base64Util.decode(item.getName(), "UTF-8");

		holder.text_top.setText(devname);

		// This field is cleared on every bind, so a recycled row shows no leftover text there.
		holder.text_first_top.setText("");

		String note = "";
		// An empty or null note shows the nonote string instead of being decoded.
		if (TextUtils.isEmpty(item.getNote())) {
			note = ThemeUtility.getString(R.string.nonote);
		} else {
			note = Base64Util.decode(item.getNote(), "UTF-8");
		}

		holder.text_detail.setText(note);

		StringBuilder stringBuffer = new StringBuilder("");

		// The fields are joined by two spaces, so type "A", size "B" and network text "C" give "A
		// B  C".
		stringBuffer.append(item.getType()).append("  ").append(item.getSize()).append("  ").append(StringUtility.TransferNetworkType(item.getNetwork()));

		holder.text_first_detail.setText(stringBuffer.toString());

		// The long literal keeps the multiplication in long arithmetic. The result is converted to
		// the current time zone, formatted, and inserted into the devListnowplay format string.
		holder.text_second_top.setText(String.format(ThemeUtility.getString(R.string.devListnowplay), TimeUtility.getTotalTime(TimeUtility.getCurrentTimeZoneUnixTime(item.getTimeZone() * 1000L))));

		// The label is hidden with GONE when there is no company name, so a recycled row does not
		// show the previous device's label.
		if (!TextUtils.isEmpty(item.getCompanyName())) {
			holder.textOverImgTop.setText(Base64Util.decode(item.getCompanyName(), "UTF-8"));
			holder.textOverImgTop.setVisibility(View.VISIBLE);
		} else {
			holder.textOverImgTop.setVisibility(View.GONE);
		}

		String picurl = item.getImg();
		// A status of "1" uses buildPic. Any other status, including null, loads the image through
		// AppBitmapDownloader.
		if (null != item.getStatus() && item.getStatus().equals("1")) {
			buildPic(picurl, holder.image_top);
		} else {
			AppBitmapDownloader.getInstance().downContentPicWithFashion(holder.image_top, picurl);
		}

	}
}
