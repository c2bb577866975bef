/*
 * Shows one ad's details inside AdItemInfoActivity: it reads the ad from that activity, fills the
 * text fields, loads the head image and builds three parts. A device list in an expandable panel
 * is filled by a background fetch on a single-thread scheduler, and tapping a row opens
 * MonitorActivity for that device. A child CommentListFragment lists comments, and a toggled input
 * area posts new ones through CommentSendDao, refreshing the list on success. If the activity or
 * its ad is missing, initViews fills nothing, so the host must already hold its ad when the view
 * is created.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AdBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.DeviceListBean;
import com.dalvofen.domanager.dao.iteminfo.CommentSendDao;
import com.dalvofen.domanager.dao.iteminfo.DeviceDao;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.customlist.DeviceData;
import com.dalvofen.domanager.ui.customlist.DeviceListItemAdapter;
import com.dalvofen.domanager.ui.customlist.DeviceListView;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.iteminfo.capture.MonitorActivity;
import com.dalvofen.domanager.ui.other.ExpandablePanel;
import com.dalvofen.domanager.ui.other.XLToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdInfoFragment extends AbstractAppFragment {

	DeviceListItemAdapter listAdapter;
	DeviceListView listView;
	ImageView btnConCommentView;
	View commentLayout;
	RatingBar commentRatingBar;
	EditText commentEditText;
	TextView btnSubmit;
	ExpandablePanel expandablePanel;
	AdBean adbean;
	Handler handler = new Handler();
	CommentListFragment commentListFragment;
	FragmentManager fragmentManager;
	/**
	 * Runs the device fetch off the UI thread; it is shut down in onDestroy.
	 */
	ScheduledExecutorService scheduledlPool = Executors.newSingleThreadScheduledExecutor();
	CommentSendDao commentSendDao;
	/**
	 * Raw devices from the last successful fetch, written on the scheduler thread and read by the
	 * row click handler; positions line up with adapter rows because both are built from the same
	 * list in the same order.
	 */
	List<DeviceBean> deviceBeanList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentManager = getChildFragmentManager();
		View layout = inflater.inflate(R.layout.adinfo_layout, container, false);
		initViews(layout);
		return layout;
	}

	public void initViews(View contentView) {
		// The cast ties this fragment to AdItemInfoActivity; any other host throws
		// ClassCastException.
		AdItemInfoActivity activity = ((AdItemInfoActivity) getActivity());

		if (activity != null) {
			adbean = activity.getAdBean();

			if (adbean != null) {
				TextView textname = ViewUtility.findViewById(contentView, R.id.text_adinfoname);
				textname.setText(adbean.getAd_adname());
				TextView textaddr = ViewUtility.findViewById(contentView, R.id.text_adinfoaddr);
				textaddr.setText(adbean.getAd_local());
				TextView textadspace = ViewUtility.findViewById(contentView, R.id.text_adinfoadspace);
				textadspace.setText(adbean.getAdv_count());
				TextView textcar = (TextView) contentView.findViewById(R.id.text_adinfocarperday);
				textcar.setText(adbean.getAd_car());
				TextView textperson = (TextView) contentView.findViewById(R.id.text_adinfopersonperday);
				textperson.setText(adbean.getAd_men());
				// The panel and comment views are set up before getDeviceInfo, whose UI step uses
				// listAdapter, listView and expandablePanel.
				initExpandablePanel(contentView);
				initComment(contentView);
				initFragment();
				TextView textcontent = ViewUtility.findViewById(contentView, R.id.textScroll);
				textcontent.setText(adbean.getAd_content());
				getDeviceInfo();
				ImageView imghead = ViewUtility.findViewById(contentView, R.id.img_adinfohead);
				AppBitmapDownloader.getInstance().downContentPic(getContext(),imghead,adbean.getAd_pic());
			
			}
		}
	}

	void initExpandablePanel(View contentView) {

		listView = ViewUtility.findViewById(contentView, R.id.layoutDevicesdetail);
		// Starts with no data; rows arrive later through update calls from getDeviceInfo.
		listAdapter = new DeviceListItemAdapter(this, null);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is null until a fetch succeeds, so taps before that do nothing.
				if (deviceBeanList != null) {
					DeviceBean deviceBean = deviceBeanList.get(position);
					if (deviceBean != null) {
						Intent intent = new Intent(getActivity(), MonitorActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();

						bundle.putParcelable("iteminfodevicebeantag", deviceBean);

						intent.putExtras(bundle);

						startActivity(intent);
					}
				}

			}
		});

	
		expandablePanel = ViewUtility.findViewById(contentView, R.id.expandLayout);
		expandablePanel.setOnExpandListener(new ExpandablePanel.OnExpandListener() {
			@Override
			public void onExpand(View handle, View content) {
				// The handle view is treated as a TextView, and its label switches between the
				// less and more strings as the panel opens and closes.
				TextView btnMore = (TextView) handle;
				btnMore.setText(ThemeUtility.getString(R.string.adinfoless));
			}

			@Override
			public void onCollapse(View handle, View content) {
				TextView btnMore = (TextView) handle;
				btnMore.setText(ThemeUtility.getString(R.string.adinfomore));

			}
		});
	}

	/**
	 * The comment list is added once, or taken back after recreation; later calls only show it. Its
	 * arguments are set on every call, using the source type "adid" and this ad's id.
	 */
	void initFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (commentListFragment == null) {
			commentListFragment = (CommentListFragment) fragmentManager.findFragmentById(R.id.scoreContent);
		}
		if (commentListFragment == null) {
			commentListFragment = new CommentListFragment();
			transaction.add(R.id.scoreContent, commentListFragment);
		} else {
			transaction.show(commentListFragment);
		}
		// commit only schedules the transaction, so for a new fragment the arguments below are set
		// on the object before it is attached.
		transaction.commit();

		Bundle bundle = new Bundle();
		bundle.putString("fromname", "adid");
		bundle.putString("fromnum", adbean.getid());
		commentListFragment.setUIArguments(bundle);
	}

	void initComment(View contentView) {
		btnConCommentView = ViewUtility.findViewById(contentView, R.id.btnControlComment);
		commentLayout = ViewUtility.findViewById(contentView, R.id.scoreLayout);
		commentRatingBar = ViewUtility.findViewById(contentView, R.id.scoreRatingbar);
		commentEditText = ViewUtility.findViewById(contentView, R.id.scoreInput);
		btnSubmit = ViewUtility.findViewById(contentView, R.id.scoreSubmit);

		// INVISIBLE hides the input area while keeping its space in the layout.
		commentLayout.setVisibility(View.INVISIBLE);

		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		btnConCommentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown is true only when this view and every ancestor are visible, so the
				// toggle opens the area whenever any of them is hidden.
				if (commentLayout.isShown()) {
					Utility.hiddenInput(getActivity(), commentLayout);
					commentLayout.setVisibility(View.INVISIBLE);
				} else {
					Utility.showInput(getActivity());
					commentLayout.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	void checkSendDao() {
		if (commentSendDao == null) {
			commentSendDao = new CommentSendDao();
		}
	}

	void send() {
		String conString = commentEditText.getText().toString();
		// Empty input is ignored: the keyboard stays as it is and no request is sent.
		if (conString.length() >= 1) {
			Utility.hiddenInput(getActivity(), commentEditText);
			checkSendDao();
			// The source type "adid" and the ad id tell the server what the comment belongs to.
			commentSendDao.postFeedback(conString, "adid", adbean.getAd_id(), new CommentSendDao.CommentListener() {
				@Override
				public void onSuccess() {
					// refresh is called directly from the callback, while the input reset is
					// posted to handler, which was created with this fragment and so runs on the
					// thread that constructed it.
					if (commentListFragment != null) {
						commentListFragment.refresh();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							commentEditText.setText("");
							commentLayout.setVisibility(View.INVISIBLE);
						}
					});
				}

				@Override
				public void onError(final AppException e) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The error's message is shown as a toast on the handler's thread.
							XLToast.showToast(getActivity(), e.getMessage());
						}
					});
				}
			});
		}
	}

	void textlist() {
		// Fills the list with four identical placeholder rows and resizes the panel to fit them.
		ArrayList<DeviceData> list = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			list.add(new DeviceData("test", "test", "test", "test"));
		}

		listAdapter.update(list);
		setListViewHeightBasedOnChildren(listView);
	}

	public void getDeviceInfo() {
		// The fetch runs on scheduledlPool after 10 ms, which keeps the network call off the UI
		// thread.
		scheduledlPool.schedule(new Runnable() {
			@Override
			public void run() {

				DeviceDao dao = new DeviceDao("");
				dao.setAd_num(adbean.getAd_id());

				DeviceListBean bean = null;
				try {
					bean = dao.getGSONMsgList();
				} catch (AppException e) {
				}

				// Rows are shown only when the reply code is 0 and at least one item is reported.
				if (listAdapter != null &&bean!=null && bean.getRtn() == 0 && bean.getItems_cnt() > 0) {
					List<DeviceBean> beans = bean.getItemList();
					deviceBeanList = beans;
					ArrayList<DeviceData> datas = new ArrayList<>();
					for (int i = 0; i < beans.size(); i++) {
						DeviceBean tmp = beans.get(i);
						// Device names arrive Base64-encoded and are decoded as UTF-8 text.
						datas.add(new DeviceData(tmp.getDevno(), Base64Util.decode(tmp.getName(), "UTF-8"), tmp.getType(), tmp.getStringStatus()));
					}
					final List<DeviceData> tmpDatas = datas;
					// Adapter and view changes must happen on the UI thread, so the results are
					// handed over there.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listAdapter.update(tmpDatas);
							setListViewHeightBasedOnChildren(listView);
						}
					});

				}

			}
		},10,TimeUnit.MILLISECONDS);
	}

	/**
	 * Sums the measured height of every row plus the dividers between them, and passes that total
	 * to the panel as its default content height rather than resizing the list itself. Each row is
	 * measured at most as wide as the list, with an unspecified height. Example: three rows of 40
	 * px with 2 px dividers give 120 + 2 × 2 = 124 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;
			int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				// Each row is built fresh without a convert view, so this costs one new view per
				// row.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(desiredWidth, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			if (expandablePanel != null) {
				expandablePanel.setDefaultContentHeight(height);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown refuses new tasks, but under the executor's default policy a fetch that is
		// already scheduled still runs.
		scheduledlPool.shutdown();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("bean", adbean);
	}

}
