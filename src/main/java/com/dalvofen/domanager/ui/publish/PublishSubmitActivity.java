/*
 * Displays a publish request passed in through intent extras and lets the user submit it to the
 * server. A single background executor builds the comma-joined ad names, the schedule rows and one
 * download row per device and ad pair, then hands each result to the UI thread. Submitting posts
 * the bean through PublishDao; a zero return code sets isSubmited and shows the go-back button.
 * While the activity is resumed, a repeating task posts the download rows through DownloadDao
 * every timeDelay milliseconds once submitted, and replaces the list with the reply. The bean and
 * the submitted flag are kept across recreation through saved instance state.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.DownBean;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.PlayBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.publish.DownloadDao;
import com.dalvofen.domanager.dao.publish.PublishDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Base64Util;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PublishSubmitActivity extends AbstractAppActivity {
	
	/**
	 * In milliseconds, used in onResume as both the first delay and the gap between polls.
	 */
	final long timeDelay = 2000;
	TextView btnGoback;
	TextView textAdvertName;
	TextView textType;
	ListView listView;
	ListView listViewDownload;
	PublishDao publishDao;
	PublishListAdapter publishListAdapter;
	/**
	 * Runs the two one-shot tasks from initData; having one thread makes them run in the order
	 * they were scheduled.
	 */
	ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor(); // 定时
	ArrayList<OntimeBean> ontimeBeans = new ArrayList<OntimeBean>();
	PublishContentBean publishContentBean;
	XLWaitingDialog xlWaitingDialog;
	String advertName;
	String type;
	ArrayList<DownBean> downBeans=new ArrayList<DownBean>();
	PublishListDownAdapter publishListDownAdapter;
	DownloadDao downloadDao;
	/**
	 * Poll executor that exists only between onResume and onPause; null means polling is stopped.
	 */
	ScheduledExecutorService scheduleLoop;
	
	/**
	 * Set to 1 after the server returns code 0; it gates polling and the go-back button, and is
	 * saved in instance state.
	 */
	int isSubmited=0;
	/**
	 * Extras key under which the caller must put the Parcelable request.
	 */
	public static final String PublishContentBeanTAG="PublishContentBeanTAG";
	/**
	 * Used only as a Runnable by scheduleWithFixedDelay, not with a Timer; each run does nothing
	 * until the request has been submitted.
	 */
	TimerTask timerTask=new TimerTask() {
		@Override
		public void run() {
				if (downBeans == null
						|| isSubmited != 1
						) {
					return;
				}

				getDownloadDao().post(downBeans, new DownloadDao.downloadListener() {
			
					@Override
					public void onSuccess(final ArrayList<DownBean> tmps) {
						XLUtil.logDebug("PublishSubmitActivity timerTask tmps="
								+ tmps);
			
						// 更新列表
						if (publishListDownAdapter != null) {
							// The list is cleared and refilled on the UI thread so the adapter's
							// backing list only changes on the main thread.
							runOnUiThread(new Runnable() {
			
								@Override
								public void run() {
									downBeans.clear();
									downBeans.addAll(tmps);
									publishListDownAdapter
											.update(downBeans);
								}
							});
			
						}
					}
			
					// Failures are dropped; the next scheduled run posts the rows again.
					@Override
					public void onError(AppException e) {
			
					}
				});
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishsubmit);

		// A fresh launch reads the intent; a recreated activity restores the bean and the flag
		// instead.
		if(savedInstanceState==null){
			processIntent(getIntent());
		}else{
			processSaveInstanceState(savedInstanceState);
		}

		initView();

		initData();
	}

	void initView() {
		initHead();

		initList();

		textAdvertName = ViewUtility.findViewById(this, R.id.textAdvertName);
		textType = ViewUtility.findViewById(this, R.id.textType);

		TextView btn = ViewUtility.findViewById(this, R.id.btnSubmit);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		btnGoback = ViewUtility.findViewById(this, R.id.btnGoback);
		// Hidden by default and shown again below only if the restored state says the request was
		// already submitted.
		btnGoback.setVisibility(View.GONE);
		btnGoback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishSubmitActivity.this,
						MainActivity.class);
				// CLEAR_TOP returns to an existing MainActivity and removes the activities above
				// it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				startActivity(intent);
			}
		});
		
		if(isSubmited==1){
			btnGoback.setVisibility(View.VISIBLE);
		}
	}

	void initHead() {
		TextView btnback = ViewUtility.findViewById(this,R.id.btnLeft);

		TextView headTitle = ViewUtility.findViewById(this ,R.id.headTitle);
		headTitle.setText(ThemeUtility.getString(R.string.publish));

		btnback.setVisibility(View.VISIBLE);
		btnback.setText(ThemeUtility.getString(R.string.last));
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	void initList() {
		listView = ViewUtility.findViewById(this,R.id.listview);
		// 数据
		publishListAdapter = new PublishListAdapter(this, ontimeBeans);
		listView.setAdapter(publishListAdapter);
		
		
		listViewDownload = ViewUtility.findViewById(this,R.id.listviewDown);
		// 数据
		publishListDownAdapter = new PublishListDownAdapter(this, downBeans);
		listViewDownload.setAdapter(publishListDownAdapter);
	}

	void initData() {

		schedule.schedule(new Runnable() {
			@Override
			public void run() {
				// Reset first so that a leading comma is never added before the first name.
				advertName = "";
				type = "";

				type = StringUtility.TransferPublishType(publishContentBean
						.getCmd());
				ArrayList<PlayBean> playBeans = publishContentBean
						.getPlayBeans();
				// Names are Base64-decoded and joined, so plays named "A" and "B" give "A,B".
				for (PlayBean playBean : playBeans) {
					if (!TextUtils.isEmpty(advertName)) {
						advertName += ",";
					}
					advertName += Base64Util.decode(playBean.getAdv_name(), "UTF-8");
				}

				final ArrayList<OntimeBean> tmpOntime = new ArrayList<OntimeBean>();
				// cmd 1 gives one row over the free date range with times -1; cmd 2 copies the
				// given rows; cmd 3 gives one row that uses the priority start and end for both
				// date and time, with times 1; any other cmd leaves the list empty.
				switch (publishContentBean.getCmd()) {
				case 1:
					OntimeBean tmp = new OntimeBean();
					tmp.setStartDate(publishContentBean.getFreeDateBegin());
					tmp.setEndDate(publishContentBean.getFreeDateEnd());
					tmp.setTimes(-1);
					tmpOntime.add(tmp);
					break;
				case 2:
					tmpOntime.addAll(publishContentBean.getOntimeBeans());
					break;
				case 3:
					OntimeBean tmp2 = new OntimeBean();
					tmp2.setStartDate(publishContentBean.getProrityTime());
					tmp2.setEndDate(publishContentBean.getProrityTimeEnd());
					tmp2.setStartTime(publishContentBean.getProrityTime());
					tmp2.setEndTime(publishContentBean.getProrityTimeEnd());
					tmp2.setTimes(1);
					tmpOntime.add(tmp2);
					break;
				}

				// Both this runnable and the one from updateUiThread are posted to the main thread
				// in this order, so the list is replaced before the adapter is refreshed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ontimeBeans.clear();
						ontimeBeans.addAll(tmpOntime);
					}
				});
				updateUiThread();
			}
		}, 0, TimeUnit.SECONDS);
		
		
		// 下载进度初始化
		schedule.schedule(new Runnable() {
			@Override
			public void run() {
				final ArrayList<DownBean> tmpDown = new ArrayList<DownBean>();
				int i = 1;
				for (DeviceBean deviceBean : publishContentBean
						.getDeviceBeans()) {
					for (PlayBean playBean : publishContentBean.getPlayBeans()) {
						DownBean downBean = new DownBean();
						downBean.setId(i++);
						downBean.setDevno(deviceBean.getDevno());
						downBean.setDevName(Base64Util.decode(deviceBean.getName(), "UTF-8"));
						downBean.setDevUrl(deviceBean.getImg());
						downBean.setPlayid(playBean.getid());
						downBean.setPlayName(Base64Util.decode(playBean.getAdv_name() ,"UTF-8"));
						downBean.setPlayUrl(playBean.getAddvimage());
						// Progress starts at zero; the polling task replaces these rows with the
						// server's values later.
						downBean.setFinished(0L);
						// A size that is not numeric is logged and leaves the total unset.
						try {
							downBean.setTotal(Long.valueOf(playBean
									.getAdv_size()));
						} catch (NumberFormatException e1) {
							XLUtil.printStackTrace(e1);
						}

						tmpDown.add(downBean);
					}
				}

				if (publishListDownAdapter != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Rows are appended here rather than replaced, unlike in the polling
							// task.
							downBeans.addAll(tmpDown);
							publishListDownAdapter.update(downBeans);
						}
					});
				}
			}
		}, 0, TimeUnit.SECONDS);
		
	}

	void processIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Missing extras or a failed read leave the bean null, and submit then does nothing.
		if (bundle != null) {
			try {
				publishContentBean = bundle
						.getParcelable(PublishContentBeanTAG);
			} catch (Exception ex) {

			}
		}
	}

	PublishDao getPublishDao() {
		if (publishDao == null) {
			publishDao = new PublishDao();
		}
		return publishDao;
	}

	void submit() {
		// Without a request nothing is posted and no dialog is shown.
		if (publishContentBean == null) {
			return;
		}

		getPublishDao().post(publishContentBean,
				new PublishDao.publishListener() {

					@Override
					public void onSuccess(RtnMsgBean rtnMsgBean) {
						// The flag is set before the dialog closes, so the next poll run starts
						// posting rows.
						if (rtnMsgBean.getRtn() == 0) {
							isSubmited=1;
							uiCloseWaitingDialog(true,
									ThemeUtility.getString(R.string.success));

						} else {
							uiCloseWaitingDialog(false, rtnMsgBean.getMsg());
						}
					}

					@Override
					public void onError(AppException e) {
						uiCloseWaitingDialog(false, e.getMessage());
					}
				});

		// The dialog is shown after the request is issued; every callback path closes it through
		// uiCloseWaitingDialog.
		showWaitingDialog();
	}

	void updateUiThread() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				textAdvertName.setText(advertName);
				textType.setText(type);

				// 更新列表
				publishListAdapter.update(ontimeBeans);
			}
		});
	}

	/**
	 * Safe to call from callback threads because all view work is posted to the UI thread; an
	 * empty message shows no toast.
	 */
	void uiCloseWaitingDialog(final boolean success, final String toastStr) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissWaitingDialog();

				if (success) {
					btnGoback.setVisibility(View.VISIBLE);
				}

				if (!TextUtils.isEmpty(toastStr)) {
					XLToast.showToast(PublishSubmitActivity.this, toastStr);
				}
			}
		});
	}

	DownloadDao getDownloadDao() {
		if (downloadDao == null) {
			downloadDao = new DownloadDao();
		}
		return downloadDao;
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Polling stops while the activity is not in the foreground; shutdownNow also interrupts a
		// run that is in progress.
		if(scheduleLoop!=null){
			scheduleLoop.shutdownNow();
			scheduleLoop=null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A new executor is created on each resume because one that has been shut down cannot
		// accept tasks; the first poll comes 2000 ms later.
		if(scheduleLoop==null){
			scheduleLoop = Executors.newSingleThreadScheduledExecutor();
			scheduleLoop.scheduleWithFixedDelay(timerTask, timeDelay,
					timeDelay, TimeUnit.MILLISECONDS);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the one-shot executor is stopped here; the poll executor was already stopped in
		// onPause.
		schedule.shutdownNow();
	}

	void showWaitingDialog() {
		// Created on first use and reused for later submits.
		if (xlWaitingDialog == null) {
			xlWaitingDialog = new XLWaitingDialog(this);
		}

		xlWaitingDialog.show();
	}

	void dismissWaitingDialog() {
		if (xlWaitingDialog != null) {
			xlWaitingDialog.dismiss();
		}
	}
	
	void processSaveInstanceState(Bundle savedInstanceState){
		// These keys are separate from the intent extras key and must match the ones written in
		// onSaveInstanceState.
		publishContentBean=savedInstanceState.getParcelable("publishContentBean");
		isSubmited=savedInstanceState.getInt("isSubmited");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("publishContentBean",publishContentBean );
		outState.putInt("isSubmited", isSubmited);
	}
}
