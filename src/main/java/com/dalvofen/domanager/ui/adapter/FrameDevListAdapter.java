/*
 * Binds a frame's devices to list rows, each with a select toggle, a delete button, either a
 * download progress or a state text, and the device picture. Selection lives in two
 * caller-supplied sets of device numbers passed in through setHashSelect. Binding adds any unseen
 * device to the unselected set, and taps on the toggle move a device between the sets. onClick
 * handles taps on both buttons, reading the device number from the view's tag. Its results leave
 * the adapter as EventBus events rather than changes to the list.
 */
package com.dalvofen.domanager.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.frameInfo.FrameDevBean;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.event.FrameDevAllClearEvent;
import com.dalvofen.domanager.ui.event.FrameDevDelectEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;

public class FrameDevListAdapter extends AbstractAppListAdapter<FrameDevBean> implements View.OnClickListener {
	Map<ViewHolder, Drawable> bg = new WeakHashMap<ViewHolder, Drawable>();

	/**
	 * These hold the selected and unselected device numbers and are shared by reference with
	 * whoever called setHashSelect.
	 */
	HashSet<String> selectSet;
	HashSet<String> unSelectSet;

	public FrameDevListAdapter(Fragment fragment, List<FrameDevBean> bean, ListView listView, int sort) {
		this(fragment, bean, listView, sort, false);
	}

	public FrameDevListAdapter(Fragment fragment, List<FrameDevBean> bean, ListView listView, int order, boolean pref) {
		super(fragment, bean, listView, order, pref);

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

		FrameDevBean item = (FrameDevBean) getList().get(position);

		// Both sets must be present to track state; otherwise every toggle is shown unselected. A
		// device found in neither set is added to unSelectSet, so after binding each shown device
		// is in one of the sets.
		if (null != selectSet && null != unSelectSet) {
			if (selectSet.contains(item.getDevno())) {
				holder.image_select.setSelected(true);
			} else if (unSelectSet.contains(item.getDevno())) {
				holder.image_select.setSelected(false);
			} else {
				holder.image_select.setSelected(false);
				unSelectSet.add(item.getDevno());
			}
		} else {
			holder.image_select.setSelected(false);
		}

		String devname = Base64Util.decode(item.getName(), "UTF-8");

		holder.text_first_top.setText(devname);

		String fileName = StringUtility.TransferFrameDevPubState(item.getTemDownState());

		// An empty state text means the download is in progress. The row then shows the percentage
		// that ratedDivide computes from finished and total, along with the progress bar. A
		// failure in that calculation shows 0%.
		if (TextUtils.isEmpty(fileName)) {
			long percent = 0;
			try {
				percent = XLUtil.ratedDivide(item.getTemDownFinish(), item.getTemDownTotal());
			} catch (Exception e) {
				XLUtil.printStackTrace(e);
			}

			fileName = percent + "%";
			holder.text_second_top.setText("");
			holder.text_second_detail.setVisibility(View.VISIBLE);
			holder.text_second_detail.setText(fileName);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress((int) percent);
		} else {
			holder.text_second_top.setText(fileName);
			// INVISIBLE rather than GONE keeps the space of the percentage and the bar, so the row
			// layout stays the same in both modes.
			holder.text_second_detail.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
		}

		// The tags carry the device number to onClick, because this adapter is the one listener
		// for the buttons of every row.
		holder.image_select.setTag(item.getDevno());
		holder.image_select.setOnClickListener(this);

		holder.image_btn.setTag(item.getDevno());
		holder.image_btn.setOnClickListener(this);

		String picurl = item.getImg();
		if (null != item.getStatus() && item.getStatus().equals("1")) {
			buildPic(picurl, holder.image_top);
		} else {
			AppBitmapDownloader.getInstance().downContentPicWithFashion(holder.image_top, picurl);
		}
	}

	public void setHashSelect(HashSet<String> selectSet, HashSet<String> unSelectSet) {
		this.selectSet = selectSet;
		this.unSelectSet = unSelectSet;
	}

	/**
	 * This only posts the deletion event; the list itself is not changed here.
	 */
	public void removeIndexItem(String devno) {

		EventBus.getDefault().post(new FrameDevDelectEvent(devno));
	}

	/**
	 * Only selectSet is null-checked, so unSelectSet must also be set. Example: with selected
	 * {A,B} and unselected empty, tapping A gives {B} and {A}. Neither set is empty, but the
	 * unselected set went from empty to non-empty, so FrameDevAllClearEvent is posted. The event
	 * is also posted whenever either set ends up empty.
	 */
	void changeState(ImageView v, String devno) {

		if (null != selectSet) {
			boolean unSelectEmpty = unSelectSet.isEmpty();

			if (!v.isSelected()) {
				v.setSelected(true);
				selectSet.add(devno);
				unSelectSet.remove(devno);

			} else {
				v.setSelected(false);
				unSelectSet.add(devno);
				selectSet.remove(devno);

			}

			if (selectSet.isEmpty() || unSelectSet.isEmpty()) {
				EventBus.getDefault().post(new FrameDevAllClearEvent());
			} else {
				if (unSelectEmpty && !unSelectSet.isEmpty()) {
					EventBus.getDefault().post(new FrameDevAllClearEvent());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The view id chooses the action, and the tag set in bindViewData supplies the device
		// number.
		switch (v.getId()) {
		case R.id.image_select: {
			changeState((ImageView) v, (String) v.getTag());
		}
			break;
		case R.id.image_btn: {
			removeIndexItem((String) v.getTag());
		}
			break;
		default:
			break;
		}
	}

}
