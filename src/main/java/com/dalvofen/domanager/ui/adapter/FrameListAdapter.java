/*
 * Binds frame templates to list rows: the decoded name, the last time as a date-time, the
 * orientation with width x height, a fixed no-note text, the split count with the industry, and
 * the template image. Each row's edit button opens FrameInfoEditActivity for that row's FrameBean,
 * started from the stored fragment. Rows restore their first-seen background and paint the checked
 * colour when the checked position equals position + 1.
 */
package com.dalvofen.domanager.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.ui.iteminfo.frame.FrameInfoEditActivity;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FrameListAdapter extends AbstractAppListAdapter<FrameBean> {

	/**
	 * The fragment is kept here so the edit button's listener can build the Intent and start the
	 * activity from it.
	 */
	Fragment fragment;

	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	AbsListView.OnScrollListener onScrollListener;

	Handler handler = new Handler();

	public FrameListAdapter(Fragment fragment, List<FrameBean> bean, ListView listView, int showType) {
		this(fragment, bean, listView, showType, false);
		this.fragment = fragment;
	}

	public FrameListAdapter(Fragment fragment, List<FrameBean> bean, ListView listView, int showType, boolean pref) {
		super(fragment, bean, listView, showType, pref);
		this.fragment = fragment;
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

		FrameBean item = (FrameBean) getList().get(position);

		String templatename = Base64Util.decode(item.getRename(), "UTF-8");

		holder.text_top.setText(templatename);

		// The last time goes to the time-zone conversion as returned, with no scaling by 1000.
		long startime = TimeUtility.getCurrentTimeZoneUnixTime(item.getLastTime());

		holder.text_first_top.setText(TimeUtility.getDateTime(startime));

		StringBuilder stringBuffer = new StringBuilder("");

		stringBuffer.append(StringUtility.TransferScreen(item.getHorizontal()));
		stringBuffer.append("  ");
		// Width 1920 and height 1080, for example, append "1920x1080" after the orientation text
		// and two spaces.
		stringBuffer.append(item.getWidth()).append("x").append(item.getHeight());

		holder.text_first_detail.setText(stringBuffer.toString());

		holder.text_detail.setText(ThemeUtility.getString(R.string.nonote));

		// The builder is reset and reused for the second line, so 4 divisions gives "4 ", then the
		// split-screen string, two spaces and the industry text.
		stringBuffer.setLength(0);
		stringBuffer.append(item.getDivNum());
		stringBuffer.append(" ");
		stringBuffer.append(ThemeUtility.getString(R.string.templateSplitScreen));
		stringBuffer.append("  ");
		stringBuffer.append(StringUtility.TransferIndustry(item.getIndustry()));

		holder.text_second_top.setText(stringBuffer.toString());

		holder.image_btn.setImageDrawable(ThemeUtility.getDrawable(R.drawable.edit));
		// The listener reads the bean back from the tag, so a click always acts on the item this
		// row was last bound to.
		holder.image_btn.setTag(item);
		holder.image_btn.setVisibility(View.VISIBLE);
		holder.image_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameBean itemTmp = (FrameBean) v.getTag();

				Intent intent = new Intent(fragment.getActivity(), FrameInfoEditActivity.class);
				Bundle bundle = new Bundle();
				// The bean is passed as a Parcelable under "iteminfoFrameBeantag", and the same
				// key is needed to read it back from the Intent extras.
				bundle.putParcelable("iteminfoFrameBeantag", itemTmp);
				intent.putExtras(bundle);

				fragment.startActivity(intent);
			}
		});

		String picurl = item.getTemplateImage();

		buildPic(picurl, holder.image_top);

	}
}
