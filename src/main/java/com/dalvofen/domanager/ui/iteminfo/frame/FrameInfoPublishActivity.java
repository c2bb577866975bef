/*
 * Shows the devices attached to one frame and lets the user add devices, flip a select-all toggle,
 * delete a single device and publish to the selected ones. Device numbers are kept in two sets,
 * selectSet and unSelectSet, which FramePubDevfragment reads through the public getters. Each
 * server call goes through a DAO, and its callbacks report back through uiHandle. After each
 * successful change a FrameDevAllClearEvent is posted so the select-all button is recomputed from
 * the sets. A successful publish sets isPublish, and from then on the fragment's loop refresh is
 * started in onResume and stopped in onPause; isPublish and frameBean are kept across recreation
 * in the saved state.
 */
package com.dalvofen.domanager.ui.iteminfo.frame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.FrameBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.iteminfo.FrameDevCmdDao;
import com.dalvofen.domanager.dao.iteminfo.FrameDevCountDao;
import com.dalvofen.domanager.dao.iteminfo.FramePublishDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.event.FrameDevAllClearEvent;
import com.dalvofen.domanager.ui.event.FrameDevDelectEvent;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 框架信息-发布界面FrameInfoPublishActivity
 */

public class FrameInfoPublishActivity extends AbstractAppActivity {

	/**
	 * Intent extra key under which callers pass the FrameBean parcelable that processIntent reads.
	 */
	public static final String ItemInfoFrameBeanTAG = "iteminfoFrameBeantag";

	FrameBean frameBean;

	FramePubDevfragment framePubDevfragment;

	ImageView btnSelect;

	/**
	 * Device numbers chosen for publishing; together with unSelectSet it makes up the frame's
	 * device list, and the toggle moves numbers between the two sets rather than copying them.
	 */
	HashSet<String> selectSet = new HashSet<String>();

	HashSet<String> unSelectSet = new HashSet<String>();

	FramePublishDao framePublishDao;

	FrameDevCmdDao frameDevCmdDao;

	XLWaitingDialog xlWaitingDialog;

	/**
	 * Becomes true only after a successful publish, and gates the loop refresh in initData,
	 * onResume and onPause.
	 */
	boolean isPublish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_framepublish);
		// A fresh start takes the FrameBean from the intent extras, while a recreated activity
		// restores both frameBean and isPublish from the saved state.
		if (savedInstanceState == null) {
			processIntent(getIntent());
		} else {
			processSavedInstanceState(savedInstanceState);
		}
		initViews();
		initData();
	}

	void processIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			try {
				// Any exception while unparcelling is swallowed and leaves frameBean null, so
				// getMid then returns an empty string.
				frameBean = bundle.getParcelable(ItemInfoFrameBeanTAG);
				if (frameBean != null) {
				}
			} catch (Exception e) {
			}
		}
	}

	public String getMid() {
		return frameBean == null ? "" : frameBean.getMid();
	}

	public HashSet<String> getSelectSet() {
		return selectSet;
	}

	public HashSet<String> getUnSelectSet() {
		return unSelectSet;
	}

	/**
	 * 初始化头部
	 * */
	void initHead() {
		ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
		TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);
		textTitle.setText(ThemeUtility.getString(R.string.publish));
		btnback.setVisibility(View.VISIBLE);

		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FrameInfoPublishActivity.this.finish();
			}
		});

	}

	void initViews() {
		initHead();
		initFragment();

		btnSelect = ViewUtility.findViewById(this, R.id.btnSelect);
		btnSelect.setSelected(false);
		View layoutSelect = ViewUtility.findViewById(this, R.id.layoutSelect);
		layoutSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 如果当前是选中状态单击后是未选中的状态
				if (btnSelect.isSelected()) {
					// Turning select-all off moves every selected number to unSelectSet, e.g.
					// select {A,B} and unselect {C} become select {} and unselect {A,B,C}; the
					// else branch does the reverse.
					unSelectSet.addAll(selectSet);
					selectSet.clear();
					btnSelect.setSelected(false);
				} else {
					selectSet.addAll(unSelectSet);
					unSelectSet.clear();
					btnSelect.setSelected(true);
				}
				if (framePubDevfragment != null) {
					// The fragment redraws its list from the two sets through the getters.
					framePubDevfragment.refresh();
				}
			}
		});

		TextView btnAdd = ViewUtility.findViewById(this, R.id.btnAdd);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!XLUtil.isFastDoubleClick()) {
					Intent intent = new Intent(FrameInfoPublishActivity.this,
							FrameChooseDevActivity.class);
					// Request code 120 is matched in onActivityResult to pick up the devices the
					// user chose.
					startActivityForResult(intent, 120);
				}
			}
		});

		TextView btnPublish = ViewUtility.findViewById(this, R.id.btnPublish);
		btnPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!XLUtil.isFastDoubleClick()) {
					publish();
				}
			}
		});

		TextView btnGoback = ViewUtility.findViewById(this, R.id.btnGoback);
		btnGoback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FrameInfoPublishActivity.this,
						MainActivity.class);
				// CLEAR_TOP brings back an existing MainActivity and finishes every activity above
				// it in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
	}

	void initFragment() {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// After recreation the FragmentManager has already restored the fragment into
		// R.id.FrameContent, and reusing it avoids adding a second copy.
		if (framePubDevfragment == null) {
			framePubDevfragment = (FramePubDevfragment) getSupportFragmentManager()
					.findFragmentById(R.id.FrameContent);
		}
		if (framePubDevfragment == null) {
			framePubDevfragment = new FramePubDevfragment();
			fragmentTransaction.add(R.id.FrameContent, framePubDevfragment);
		} else {
			fragmentTransaction.show(framePubDevfragment);
		}
		fragmentTransaction.commit();
	}

	void initData() {
		// If the activity is recreated after a publish, the loop refresh starts again; initViews
		// has already set framePubDevfragment by this point.
		if (isPublish) {
			framePubDevfragment.startLoopRefresh();
		}
		// 获取列表信息
		FrameDevCountDao frameDevCountDao = new FrameDevCountDao();
		// The server returns the frame's selected and unselected device numbers, and these replace
		// both local sets completely.
		frameDevCountDao.request(frameBean,
				new FrameDevCountDao.FrameDevCountListener() {
					@Override
					public void onSuccess(FrameDevCountDao.FrameDevCountRtnBean frameDevCountRtnBean) {
						if (frameDevCountRtnBean.rtn != 0) {
							uiHandle(false, frameDevCountRtnBean.msg);
						} else {
							selectSet.clear();
							selectSet.addAll(frameDevCountRtnBean.dataIDselect);
							unSelectSet.clear();
							unSelectSet.addAll(frameDevCountRtnBean.dataIDunselect);
							if (framePubDevfragment != null) {
								// The refresh is posted to the UI thread, just as uiHandle posts
								// its work, so it is safe whatever thread the DAO calls back on.
								runOnUiThread(new Runnable() {
									public void run() {
										framePubDevfragment.refresh();
									}
								});
							}
							// The event makes onEvent(FrameDevAllClearEvent) work out the
							// select-all state again from the newly loaded sets.
							EventBus.getDefault().post(new FrameDevAllClearEvent());
						}
					}

					@Override
					public void onError(AppException error) {
						uiHandle(false, error.getMessage());
					}
				});
	}

	/**
	 * Runs on the UI thread so the DAO callbacks can call it directly. It always dismisses the
	 * waiting dialog, shows a failure message only when that message is non-empty, and shows the
	 * generic success string on success.
	 */
	void uiHandle(final boolean success, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitingDialog();
				if (!success) {
					if (!TextUtils.isEmpty(msg)) {
						XLToast.showToast(FrameInfoPublishActivity.this, msg);
					}
				} else {
					XLToast.showToast(FrameInfoPublishActivity.this,
							ThemeUtility.getString(R.string.success));
				}
			}
		});
	}

	// 添加设备调用API

	public void add(ArrayList<DeviceBean> selectDevlist) {
		// Only devices found in neither set are sent, e.g. chosen {A,B,D} with select {A} and
		// unselect {B} sends only [D]. If nothing is new, the method returns before the dialog is
		// shown.
		final ArrayList<String> devnos = new ArrayList<String>();
		for (DeviceBean tmp : selectDevlist) {
			if (!selectSet.contains(tmp.getDevno())
					&& !unSelectSet.contains(tmp.getDevno())) {
				devnos.add(tmp.getDevno());
			}
		}
		if (devnos.size() == 0) {
			return;
		}
		showWaitingDialog();
		getFrameDevCmdDao().add(getMid(), devnos,
				new FrameDevCmdDao.FDCmdListener() {
					@Override
					public void onSuccess(RtnMsgBean rtnBean, ArrayList<String> devnos) {
						if (rtnBean.getRtn() != 0) {
							uiHandle(false, rtnBean.getMsg());
						} else {
							// Newly added devices start out selected, using the list that the DAO
							// hands back, and reload makes the fragment fetch its data again.
							selectSet.addAll(devnos);
							if (framePubDevfragment != null) {
								framePubDevfragment.reload();
							}
							uiHandle(true, "");
							EventBus.getDefault().post(
									new FrameDevAllClearEvent());
						}
					}

					@Override
					public void onError(AppException error) {
						uiHandle(false, error.getMessage());
					}
				});
	}

	// 发布CMD
	void publish() {
		// With nothing selected, the method returns quietly, with no dialog and no toast.
		if (selectSet.size() == 0) {
			return;
		}
		showWaitingDialog();
        // A list copy of selectSet is sent, so toggling while the request is in flight does not
        // change the list being posted.
        getFramePublishDao().post(getMid(), new ArrayList<String>(selectSet),
                new FramePublishDao.PublishListener() {

                    @Override
                    public void onSuccess(RtnMsgBean rtnMsgBean, List<String> deviceids) {
                        if (rtnMsgBean.getRtn() != 0) {
                            uiHandle(false, rtnMsgBean.getMsg());
                        } else {
                            uiHandle(true, "");
                            // From here on, onPause and onResume stop and start the fragment's
                            // loop refresh.
                            isPublish = true;
                            if (framePubDevfragment != null) {
                                framePubDevfragment.startLoopRefresh();
                            }
                        }
                    }

                    @Override
                    public void onError(AppException error) {
                        uiHandle(false, error.getMessage());
                    }
                });
	}

	// 注意deviceids只有一个对象
	void delete(final ArrayList<String> deviceids) {
		// Each returned number is removed from both sets. The fragment gets only the first number
		// and the new total of the two sets, e.g. 3 selected plus 2 unselected minus one gives
		// removeItem(no, 4).
		getFrameDevCmdDao().delete(getMid(), deviceids,
				new FrameDevCmdDao.FDCmdListener() {
					@Override
					public void onSuccess(RtnMsgBean rtnBean, ArrayList<String> devnos) {
						if (rtnBean.getRtn() != 0) {
							uiHandle(false, rtnBean.getMsg());
						} else {
							selectSet.removeAll(devnos);
							unSelectSet.removeAll(devnos);
							if (framePubDevfragment != null) {
								framePubDevfragment
										.removeItem(devnos.get(0), selectSet
												.size()
												+ unSelectSet.size());
							}
							uiHandle(true, "");
							EventBus.getDefault().post(
									new FrameDevAllClearEvent());
						}
					}

					@Override
					public void onError(AppException error) {
						uiHandle(false, error.getMessage());
					}
				});
	}

	/**
	 * 删除事件
	 * */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final FrameDevDelectEvent event) {
		// Events with an empty device number are ignored. The dialog is shown here because delete
		// does not show one itself.
		if (!TextUtils.isEmpty(event.devno)) {
			showWaitingDialog();
			// The double-brace initializer builds a one-element list holding the event's device
			// number.
			delete(new ArrayList<String>() {
				{
					add(event.devno);
				}
			});
		}

	}

	/**
	 * 全选事件
	 * */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(FrameDevAllClearEvent event) {
		// The button is selected only when selectSet is non-empty and unSelectSet is empty. Both
		// sets empty, or both holding devices, leave it unselected.
		if (selectSet.isEmpty()) {
			btnSelect.setSelected(false);
		} else if (!selectSet.isEmpty() && unSelectSet.isEmpty()) {
			btnSelect.setSelected(true);
		} else if (!selectSet.isEmpty() && !unSelectSet.isEmpty()) {
			btnSelect.setSelected(false);
		}
	}

	FramePublishDao getFramePublishDao() {
		// Each DAO is created lazily on first use and then reused until onDestroy clears it.
		if (framePublishDao == null) {
			framePublishDao = new FramePublishDao();
		}
		return framePublishDao;
	}

	FrameDevCmdDao getFrameDevCmdDao() {
		if (frameDevCmdDao == null) {
			frameDevCmdDao = new FrameDevCmdDao();
		}
		return frameDevCmdDao;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registration lasts only from onStart to onStop, so events posted while the activity is
		// stopped are not delivered here; both subscribers run on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isPublish && framePubDevfragment != null) {
			framePubDevfragment.startLoopRefresh();
		}
	}

	@Override
	protected void onPause() {
		// The loop refresh is stopped before super.onPause, as the opposite of the start in
		// onResume.
		if (isPublish && framePubDevfragment != null) {
			framePubDevfragment.stopLoopRefresh();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With the fragment reference cleared, the null checks in the DAO callbacks skip the
		// fragment calls if a response arrives after destruction.
		frameDevCmdDao = null;
		framePublishDao = null;
		xlWaitingDialog = null;
		framePubDevfragment = null;
	}

	void processSavedInstanceState(Bundle savedInstanceState) {
		// These keys must match the ones written in onSaveInstanceState.
		frameBean = savedInstanceState.getParcelable("frameBean");
		isPublish = savedInstanceState.getBoolean("isPublish");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("frameBean", frameBean);
		outState.putBoolean("isPublish", isPublish);
	}

	void showWaitingDialog() {
		// A single dialog is created on first use and reused for every request.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only RESULT_OK is handled, and the chosen DeviceBeans come in the
		// "itemframedevicebeanstag" extra, which is handed to add for filtering.
		case (120): {
			if (resultCode == Activity.RESULT_OK) {
				// 针对于设配信息的处理
				ArrayList<DeviceBean> itemframedevicebeans = data.getParcelableArrayListExtra("itemframedevicebeanstag");
				add(itemframedevicebeans);
			}
			break;
		}
		}
	}
}
