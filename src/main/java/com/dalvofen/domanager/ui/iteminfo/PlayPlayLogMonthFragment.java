/*
 * Lists device schedule entries month by month for the PlayBean of the hosting
 * PlayItemInfoActivity. A header shows the month, and the prev/next arrows change month and year;
 * updateCalendar then refreshes the label, empties the list and calls request. request sets the
 * DAO filter to the play id and to the first and last day of the month in seconds. Results reach
 * devScheListener, which feeds the adapter on success or shows a toast on error. Tapping an entry
 * opens ItemPlayLogCalendarActivity with the play id, the entry's device number, and the year and
 * month.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DevScheBean;
import com.dalvofen.domanager.bean.DevScheListBean;
import com.dalvofen.domanager.dao.iteminfo.DevScheDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.other.XLToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class PlayPlayLogMonthFragment extends AbstractAppFragment
{
	public static final String FromNameTAG = "fromname";
	public static final String FromNumTAG = "fromnum";
	/**
	 * Full month name followed by the four-digit year.
	 */
	final static String dateTemplate = "MMMM yyyy";
	final DateFormat dateFormatter = new DateFormat();

	ImageView prevMonth, nextMonth;
	TextView currentMonth;

	ListView listView;
	DevScheListAdapter devScheListAdapter;

	Calendar calendar;
	ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();
	DevScheDao devScheDao;

	/**
	 * Month is 1-based (1 to 12), unlike the 0-based Calendar.MONTH; it is converted back in
	 * updateCalendar.
	 */
	int month;
	int year;

	ArrayList<DevScheBean> deviceScheduleBeans = new ArrayList<DevScheBean>();
	String fromName;
	String fromNum;
	PlayItemInfoActivity activity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View serviceLayout = inflater.inflate(R.layout.playlogmonth_layout, container, false);
		initViews(serviceLayout);
		return serviceLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null)
		{
			processArguments(getArguments());
		} else
		{
			processSavedInstanceState(savedInstanceState);
		}
	}

	/**
	 * Before the fragment is attached, the values are stored as arguments and read in
	 * onActivityCreated; once attached, they are applied on the UI thread.
	 */
	public void setUIArguments(final Bundle args)
	{
		Activity activity = getActivity();
		if (activity == null)
			setArguments(args);
		else
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					processArguments(args);
				}
			});
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onDestroy()
	{
		devScheListener = null;
		super.onDestroy();
	}

	void initViews(View contentView)
	{
		calendar = Calendar.getInstance();
		// Adding 1 converts the 0-based Calendar.MONTH into the 1 to 12 range used by navigation
		// and TimeUtility.
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
		currentMonth = ViewUtility.findViewById(contentView, R.id.currentMonth);
		currentMonth.setText(DateFormat.format(dateTemplate, calendar.getTime()));

		prevMonth = ViewUtility.findViewById(contentView, R.id.prevMonth);
		prevMonth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Going back from January wraps around: month 1 of year Y becomes month 12 of year
				// Y-1.
				if (month <= 1)
				{
					month = 12;
					year--;
				} else
				{
					month--;
				}
				updateCalendar();
			}
		});
		nextMonth = ViewUtility.findViewById(contentView, R.id.nextMonth);
		nextMonth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Going forward from December wraps around: month 12 of year Y becomes month 1 of
				// year Y+1.
				if (month > 11)
				{
					month = 1;
					year++;
				} else
				{
					month++;
				}
				updateCalendar();
			}
		});

		initList(contentView);
		// The first request runs during onCreateView, before processArguments in
		// onActivityCreated; request takes fromName and fromNum from the activity either way.
		request();
	}

	void initList(View contentView)
	{
		listView = ViewUtility.findViewById(contentView, R.id.listview);

		devScheListAdapter = new DevScheListAdapter(this, deviceScheduleBeans);
		listView.setAdapter(devScheListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				if (devScheListAdapter != null)
				{
					DevScheBean dataBean = (DevScheBean) devScheListAdapter.getItem(position);
					if (dataBean != null)
					{
						Intent intent = new Intent(getInnerActivity(), ItemPlayLogCalendarActivity.class);
						intent.putExtra(FromNameTAG, fromName);
						intent.putExtra(FromNumTAG, fromNum);
						// The entry's device goes under a second pair of keys so that the play id
						// pair is kept.
						intent.putExtra("fromname2", "devno");
						intent.putExtra("fromnum2", dataBean.getDevno());

						intent.putExtra("year", year);
						intent.putExtra("month", month);

						getInnerActivity().startActivity(intent);
					}
				}
			}
		});
	}

	DevScheDao getDevScheDao()
	{
		if (devScheDao == null)
			devScheDao = new DevScheDao("");
		return devScheDao;
	}

	void updateCalendar()
	{
		// Sets day 1 and converts month back to 0-based; only the label reads calendar, while
		// request uses year and month.
		calendar.set(year, month - 1, 1);
		currentMonth.setText(DateFormat.format(dateTemplate, calendar.getTime()));
		// Empties the list at once so the previous month's entries are not shown while the new
		// request runs.
		clear();
		request();
	}

	void processArguments(Bundle bundle)
	{
		if (bundle != null)
		{
			fromName = bundle.getString(FromNameTAG);
			fromNum = bundle.getString(FromNumTAG);
		}
	}

	PlayItemInfoActivity getInnerActivity()
	{
		if (activity == null)
			activity = (PlayItemInfoActivity) getActivity();
		return activity;
	}

	void request()
	{
		// Always replaces values from arguments or saved state with "playid" and the activity's
		// play bean id; this needs a non-null PlayBean.
		fromName = "playid";
        fromNum = getInnerActivity().getPlayBean().getid();
        DevScheDao devScheDao = getDevScheDao();
        devScheDao.setFromname(fromName);
        devScheDao.setFromnum(fromNum);
        // Month bounds from TimeUtility are divided by 1000 into whole seconds and sent as decimal
        // strings.
        devScheDao.setStartTime(""+TimeUtility.getFirstDayOfMonth(year,month)/1000L);
        devScheDao.setEndTime(""+TimeUtility.getLastDayOfMonth(year,month)/1000L);
        devScheDao.getGSONMsgList(devScheListener);
	}

	void clear()
	{
		if (devScheListAdapter != null)
			devScheListAdapter.clear();
	}

	/**
	 * Posts the toast to the UI thread so it works whichever thread delivers onError, and does
	 * nothing once the fragment is detached.
	 */
	void uiClose(final String msg)
	{
		final Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				XLToast.showToast(activity, msg);
			}
		});
	}

	void processSavedInstanceState(Bundle savedInstanceState)
	{
		// These keys differ from FromNameTAG and FromNumTAG; they are the ones written by
		// onSaveInstanceState.
		fromName = savedInstanceState.getString("comfromname");
		fromNum = savedInstanceState.getString("comfromnum");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("comfromname", fromName);
		outState.putString("comfromnum", fromNum);
	}

	DevScheDao.devScheListener devScheListener = new DevScheDao.devScheListener()
	{
		@Override
		public void onSuccess(DevScheListBean devScheListBean)
		{
			// Results that arrive after the adapter has gone are dropped.
			if (devScheListAdapter != null)
				devScheListAdapter.update(devScheListBean.getItemList());
		}

		@Override
		public void onError(AppException e)
		{
			uiClose(e.getMessage());
		}
	};
}
