/*
 * Shows the message thread for one info center item, taken from the intent or from saved state,
 * and lets the user post replies. Background threads write into infoBeanList, a
 * CopyOnWriteArrayList. refreshList copies it into infoBeanListUI, the adapter's list, on the main
 * thread through handler. The cached thread is read once from the database on the background
 * executor. While the activity is resumed, a second executor calls queryList every 3 seconds; this
 * appends newer messages and writes the whole list back to the database. A successful send runs
 * queryList at once on the background executor.
 */
package com.dalvofen.domanager.ui.infocenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.InfoBean;
import com.dalvofen.domanager.bean.InfoCenterBean;
import com.dalvofen.domanager.bean.InfoListBean;
import com.dalvofen.domanager.dao.infocenter.InfoDao;
import com.dalvofen.domanager.dao.infocenter.InfoSendDao;
import com.dalvofen.domanager.support.database.InfosDBTask;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.lib.pulltorefresh.PullToRefreshBase;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.Utility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.customlist.MessageAdapter;
import com.dalvofen.domanager.ui.customlist.MsgListView;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.other.XLToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InfoDetailActivity extends AbstractAppActivity {
	/**
	 * Extra key under which the list fragment passes the selected item.
	 */
	public static final String InfoCenterBeanTAG = "infocenterbeantag";
	InfoCenterBean infoCenterBean;
	MsgListView msgListView;
	EditText editContent;
	Button btnSend;

	MessageAdapter messageAdapter;
	CopyOnWriteArrayList<InfoBean> infoBeanList;
	List<InfoBean> infoBeanListUI;// UI线程使用

	InfoSendDao infoSendDao;
	InfoDao infoDao;
	ScheduledExecutorService scheduledExecutorService;
	ScheduledExecutorService scheduledExecutorServiceBackgroud;
	/**
	 * Polling repeats every 3000 ms, with the first run after 1000 ms.
	 */
	final long timeDelay = 3 * 1000L;
	final long firstTimeDelay = 1000L;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infodetail);
		processIntent(getIntent());
		// Created before initData uses it; send also schedules on it, and it is shut down only in
		// onDestroy.
		scheduledExecutorServiceBackgroud = Executors.newSingleThreadScheduledExecutor();
		// The restored item takes the place of the one read from the intent.
		if (savedInstanceState != null)
			processSaveInstanceState(savedInstanceState);
		initView();
		initListView();
		initData();
	}

	void processIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				infoCenterBean = bundle.getParcelable(InfoCenterBeanTAG);
			} catch (Exception e) {
			}
		}
	}

	void processSaveInstanceState(Bundle savedInstanceState) {
		infoCenterBean = savedInstanceState.getParcelable("infocenterbean");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("infocenterbean", infoCenterBean);
	}

	void initHead() {
		ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
		TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
		textTitle.setText(ThemeUtility.getString(R.string.infodetailhead));
		btnback.setVisibility(View.VISIBLE);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	void initView() {
		initHead();
		msgListView = ViewUtility.findViewById(this, R.id.listview);
		// Pull-to-refresh is off; new messages come only from polling and from sending.
		msgListView.setMode(PullToRefreshBase.Mode.DISABLED);
		editContent = ViewUtility.findViewById(this, R.id.chat_editmessage);
		btnSend = ViewUtility.findViewById(this, R.id.chat_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	void initListView() {
		infoBeanList = new CopyOnWriteArrayList<InfoBean>();
		infoBeanListUI = new ArrayList<InfoBean>();
		messageAdapter = new MessageAdapter(this, infoBeanListUI);
		msgListView.setAdapter(messageAdapter);
		// Keeps the last row, the newest message, in view.
		msgListView.setSelection(messageAdapter.getCount() - 1);
	}

	void initData() {
		scheduledExecutorServiceBackgroud.schedule(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; the index "0" makes addListData replace the list with
				// the cached messages.
				InfoListBean infoListBean = InfosDBTask.getMsgList(GlobalContext.getInstance().getCurrentAccountId(), infoCenterBean.getId());
				if (infoListBean != null) {
					boolean ans = addListData(infoBeanList, infoListBean.getItemList(), "0");
					if (ans) {
						refreshList();
					}
				}
			}
		}, 0, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void onResume() {
		// The polling executor exists only between onResume and onPause; the null check stops a
		// second schedule.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(timerTask, firstTimeDelay, timeDelay, TimeUnit.MILLISECONDS);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (scheduledExecutorService != null) {
			// A shut-down executor cannot take new tasks, so the field is cleared and the next
			// onResume builds a new one.
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Background callbacks check handler for null before posting, so after this they no longer
		// touch the views.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		infoSendDao = null;
		infoDao = null;
		scheduledExecutorServiceBackgroud.shutdownNow();
	}

	void send() {
		String conString = editContent.getText().toString();
		// Empty input is not sent.
		if (conString.length() >= 1) {
			checkInfoSendDao();
			infoSendDao.postFeedback(conString, infoCenterBean.getId(), new InfoSendDao.feedBackListener() {
				@Override
				public void onSuccess() {
					// Fetches the reply at once; the isShutdown check avoids scheduling on the
					// executor after onDestroy has shut it down.
					if (!scheduledExecutorServiceBackgroud.isShutdown())
						scheduledExecutorServiceBackgroud.schedule(timerTask, 0, TimeUnit.MILLISECONDS);
					if (handler != null) {
						// The handler was created with the activity on the main thread, so the
						// text and keyboard are changed there.
						handler.post(new Runnable() {
							@Override
							public void run() {
								editContent.setText("");
								Utility.hiddenInput(InfoDetailActivity.this, editContent);
							}
						});
					}
				}

				@Override
				public void onError(final AppException e) {
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								XLToast.showToast(InfoDetailActivity.this, e.getMessage());
							}
						});
					}
				}
			});
		}
	}

	void checkInfoSendDao() {
		if (infoSendDao == null)
			infoSendDao = new InfoSendDao();
	}

	void checkInfoDao() {
		if (infoDao == null) {
			// Created once and tied to this item's id; only the index changes between polls.
			infoDao = new InfoDao("");
			infoDao.setItemId(infoCenterBean.getId());
		}
	}

	/**
	 * Synchronized because queryList can run on both the polling executor and the background
	 * executor, and the two runs must not interleave on infoDao and the list.
	 */
	synchronized void queryList() {
		checkInfoDao();
		InfoListBean infoListBean;
		String index = "0";
		int listsize = infoBeanList.size();
		if (listsize > 0) {
			try {
				// The index is the id of the last message held. If the list is empty or the lookup
				// throws, it stays "0", which makes addListData replace everything.
				index = infoBeanList.get(listsize - 1).getId();
			} catch (Exception e) {
				XLUtil.printStackTrace(e);
			}
		}
		infoDao.setIndex(index);
		try {
			infoListBean = infoDao.getGSONMsgList();
		} catch (AppException e) {
			XLUtil.printStackTrace(e);
			// A failed request skips this round; the next poll tries again.
			return;
		}
		if (infoListBean != null && infoListBean.getItemList() != null) {
			boolean ans = addListData(infoBeanList, infoListBean.getItemList(), index);
			if (ans) {
				refreshList();
				// The database is rewritten only when the list actually changed.
				updateDatabase(infoBeanList);
			}
		}
	}

	void updateDatabase(List<InfoBean> list) {
		InfoListBean infoListBean = new InfoListBean();
		infoListBean.setData(list);
		infoListBean.setItems_cnt(list.size());
		InfosDBTask.asyncReplace(infoListBean, GlobalContext.getInstance().getCurrentAccountId(), infoCenterBean.getId());
	}

	/**
	 * Used only as a Runnable for the executors, never given to a Timer.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			queryList();
		}
	};

	/**
	 * Returns true when oldValue changed. A null or empty newValue changes nothing. An empty old
	 * list, index "0", or an empty last getid replaces the list. Otherwise it skips leading new
	 * items whose numeric id is not above the last one and appends the rest. For example, last id
	 * 105 and new ids 104,105,106,107 stop at i=2 and append 106 and 107. An id that cannot be
	 * parsed counts as 0.
	 */
	public boolean addListData(List<InfoBean> oldValue, List<InfoBean> newValue, String index) {
		boolean res = false;
		int i = 0;
		int sizenew = newValue != null ? newValue.size() : 0;
		int sizeold = oldValue.size();
		if (newValue != null && sizenew > 0) {
			if (sizeold == 0 || index.equals("0")) {
				oldValue.clear();
				oldValue.addAll(newValue);
				res = true;
			} else {
				String lastid = oldValue.get(sizeold - 1).getid();
				if (XLUtil.isNullOrEmpty(lastid)) {
					oldValue.clear();
					oldValue.addAll(newValue);
					res = true;
				} else {
					long lastidlong = 0;
					try {
						lastidlong = Long.valueOf(lastid);
					} catch (NumberFormatException e) {
						XLUtil.printStackTrace(e);
					}
					// skip items that are not newer than the last known one
					for (InfoBean tmp : newValue) {
						long idlong = 0;
						try {
							idlong = Long.valueOf(tmp.getid());
						} catch (NumberFormatException e) {
							XLUtil.printStackTrace(e);
						}
						if (idlong > lastidlong)
							break;
						i++;
					}
					// When every new id is at or below the last one, i equals sizenew, nothing is
					// added, and the result stays false.
					if (i <= sizenew - 1) {
						oldValue.addAll(newValue.subList(i, sizenew));
						res = true;
					}
				}
			}
		}
		return res;
	}

	void refreshList() {
		if (handler != null)
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The adapter's list is replaced with a snapshot on the main thread, so
					// background writes never reach it in the middle of a layout.
					infoBeanListUI.clear();
					infoBeanListUI.addAll(infoBeanList);
					messageAdapter.notifyDataSetChanged();
					msgListView.setSelection(messageAdapter.getCount() - 1);
				}
			});
	}

}
