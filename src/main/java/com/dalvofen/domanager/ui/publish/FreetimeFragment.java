/*
 * Shows the publish duration and size, a begin and end date picker pair, and a horizontal strip of
 * the PlayBeans from the host PublishCmdActivity. Duration and size are read only once the
 * activity reports isReady. Until then a single-thread executor re-checks every second and posts
 * the update to the UI thread. The begin picker's minimum is today, and the end picker's minimum
 * follows the begin date each time it is set.
 */
package com.dalvofen.domanager.ui.publish;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.support.lib.datepicker.DatePicker;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FreetimeFragment extends AbstractAppFragment {

	/**
	 * Taken from the host activity in initViews and shared with the gallery adapter.
	 */
	PublishContentBean publishContentBean;

	/**
	 * Cached by getActivityInner and cleared in onDestroyView so a later call looks it up again.
	 */
	PublishCmdActivity publishCmdActivity;

	DatePicker beginPicker;
	DatePicker endPicker;

	TextView textduration;
	TextView textSize;

	/**
	 * Last values read from the pickers; they stay 0 until the pickers exist.
	 */
	long dateBegin;
	long dateEnd;

	ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
	// 每秒检查一次，直到界面数据就绪后刷新显示
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (getActivityInner().isReady()) {
				getActivityInner().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						changeView();
					}
				});
			} else {
				// Reschedules itself, so polling continues until the activity is ready or
				// shutdownNow in onDestroy cancels it.
				schedule.schedule(runnable, 1, TimeUnit.SECONDS);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are built here, so the host must already be an attached PublishCmdActivity.
		View layout = inflater.inflate(R.layout.freetime_layout, container, false);
		initViews(layout);
		return layout;
	}

	public void initViews(View contentView) {
		textduration = ViewUtility.findViewById(contentView, R.id.text_duration);
		textSize = ViewUtility.findViewById(contentView, R.id.text_size);

		// The text views are found first because changeView may write to them at once.
		publishContentBean = getActivityInner().getPublishContentBean();
		checkAndChangeView();

		// 初始化起止日期
		initDate(contentView);

		// 初始化横向适配控件
		initHorList(contentView);
	}

	void initHorList(View contentView) {
		// 得到控件
		RecyclerView recyclerView = ViewUtility.findViewById(contentView, R.id.recyclerview);
		// 设置布局管理器
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivityInner());
		// Lays the gallery out as one horizontal row.
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// 设置adapter
		GalleryAdapter galleryAdapter = new GalleryAdapter(this, publishContentBean.getPlayBeans());

		recyclerView.setAdapter(galleryAdapter);
	}

	/**
	 * Updates at once when ready; otherwise starts the one-second polling task.
	 */
	void checkAndChangeView() {
		if (getActivityInner().isReady()) {
			changeView();
		} else {
			schedule.schedule(runnable, 1, TimeUnit.SECONDS);
		}
	}

	void changeView() {
		// Duration is shown with the seconds unit string; size is formatted by convertFileSize.
		long pubDuration = getActivityInner().getPublishDuration();
		textduration.setText(pubDuration + " " + ThemeUtility.getString(R.string.sec));

		long pubSize = getActivityInner().getPublishSize();
		textSize.setText(XLUtil.convertFileSize(pubSize));
	}

	void initDate(View contentView) {
		beginPicker = ViewUtility.findViewById(contentView, R.id.datepickBegin);
		endPicker = ViewUtility.findViewById(contentView, R.id.datepickEnd);

		// Minimum dates are set before the dates are read so the cached values respect them.
		setMinDateBegin();
		setMinDateEnd();

		// Called only to fill dateBegin and dateEnd; the return values are ignored here.
		getDateBegin();
		getDateEnd();

		beginPicker.setOnDateSetListener(new DatePicker.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// Any new begin date moves the end picker's minimum along with it.
				setMinDateEnd();
			}
		});

	}

	void setMinDateBegin() {
		// Today's date in the device's default time zone.
		Calendar c = Calendar.getInstance();
		beginPicker.setMinDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * The end picker's minimum becomes the begin date, and when its minimum millis fall below the
	 * begin picker's, its date is moved to the begin date too.
	 */
	void setMinDateEnd() {
		endPicker.setMinDate(beginPicker.getYear(), beginPicker.getMonth(), beginPicker.getDay());
		if (endPicker.getMinMillDate() < beginPicker.getMinMillDate()) {
			endPicker.setDate(beginPicker.getYear(), beginPicker.getMonth(), beginPicker.getDay());
		}
	}

	/**
	 * The cast throws ClassCastException if the host is not a PublishCmdActivity.
	 */
	PublishCmdActivity getActivityInner() {
		if (publishCmdActivity == null) {
			publishCmdActivity = (PublishCmdActivity) getActivity();
		}
		return publishCmdActivity;
	}

	/**
	 * Before initViews this returns the cached field, which starts at 0.
	 */
	public long getDateBegin() {
		if (beginPicker != null) {
			dateBegin = beginPicker.getMinSecDate();
		}
		return dateBegin;
	}

	public long getDateEnd() {
		if (endPicker != null) {
			dateEnd = endPicker.getMaxSecDate();
		}
		return dateEnd;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		publishCmdActivity = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow also cancels a pending polling task.
		schedule.shutdownNow();
	}
}
