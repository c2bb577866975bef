package com.dalvofen.domanager.ui.iteminfo.capture;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.CaptureBean;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.capture.CmdSendDao;
import com.dalvofen.domanager.support.asyncdrawable.AppBitmapDownloader;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.Config;
import com.dalvofen.domanager.support.util.StringUtility;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.TimeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Capture page inside MonitorActivity. It has three device command buttons, a preview of the
 * newest capture and a child grid of the older captures. It casts its host to MonitorActivity, so
 * it must be hosted there.
 */
public class CaptureFragment extends AbstractAppFragment {

    View layoutImg;

    //capture
    TextView btnCapture1;
    TextView btnCapture2;
    TextView btnShot;
    XLWaitingDialog xlWaitingDialog;
    CmdSendDao cmdSendDao;
    //device
    DeviceBean deviceBean;
    //handler
    Handler handler = new Handler();

    //fragment
    FragmentManager fragmentManager;
    CaptureGridFragment captureFragment;
    ImageView imgFirst;
    TextView textFirst;

    MonitorActivity monitorActivity;

    long lastClickTime;

    //倒计时
    final long timeDelay = 60000;
    /**
     * timeDelay (60 s) is the period of the background refresh while the page is visible and the
     * device is online. timeControlDelay (5 s) is the spacing of the follow-up refreshes after a
     * successful command.
     */
    final long timeControlDelay = 5000;
    ScheduledExecutorService scheduledExecutorService;
    ScheduledExecutorService scheduledExecutorServiceNormal;
    /**
     * Number of follow-up refreshes still allowed. It is set to 4 by controlRefreshCaptureFragment
     * and to 0 to stop the chain.
     */
    int timeCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.fragmentManager = getChildFragmentManager();
        View view = inflater.inflate(R.layout.capture_layout, container, false);
        // A value this far in the future means no capture is highlighted until a command is sent.
        // capture and shot replace it with the current Unix time.
        Config.lastCmdTime = 9999999999999L;
        initViews(view);
        return view;
    }

    public void initViews(View contentView) {
        deviceBean = innerGetActivity().getDeviceBean();
        if (deviceBean != null) {
            layoutImg = ViewUtility.findViewById(contentView, R.id.layoutImg);
            imgFirst = ViewUtility.findViewById(contentView, R.id.imgFirst);
            textFirst = ViewUtility.findViewById(contentView, R.id.textFirst);

            btnCapture1 = ViewUtility.findViewById(contentView, R.id.btnPlayCapture1);
            btnCapture1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFastDoubleClick()) {
                        capture(1);
                    }
                }
            });
            btnCapture2 = ViewUtility.findViewById(contentView, R.id.btnPlayCapture2);
            btnCapture2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFastDoubleClick()) {
                        capture(2);
                    }
                }
            });
            btnShot = ViewUtility.findViewById(contentView, R.id.btnPlayScreenShot);
            btnShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isFastDoubleClick()) {
                        shot();
                    }
                }
            });
            // The buttons must be assigned before this call, because changeBtnState dereferences
            // all three.
            changeBtnState();
            // Runs after deviceBean is read, because the grid needs the device number from it.
            initFragment();
            layoutImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (captureFragment != null) {
                        captureFragment.openShowActivity();
                    }
                }
            });
            initListener();
        }

    }

    /**
     * 初始化监听
     */
    void initListener() {
        //属性变更，设备上下线状态变
        innerGetActivity().setChangeListener2(new MonitorActivity.ChangeListener() {
            @Override
            public void onChangeDeviceBean(DeviceBean deviceBean) {
                // Button changes are posted to the main thread instead of being made inside the
                // callback.
                CaptureFragment.this.deviceBean = deviceBean;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeBtnState();
                    }
                });
            }
        });
    }

    /**
     * 初始化截图fragment
     */
    void initFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (captureFragment == null) {
            captureFragment = (CaptureGridFragment) fragmentManager.findFragmentById(R.id.FrameContent);
        }
        if (captureFragment == null) {
            captureFragment = new CaptureGridFragment();
            transaction.add(R.id.FrameContent, captureFragment);
        } else {
            transaction.show(captureFragment);
        }
        // Arguments are handed over after commit. setUIArguments stores them if the child is not
        // yet attached, otherwise it applies them and reloads at once.
        transaction.commit();
        Bundle bundle = new Bundle();
        bundle.putParcelable("devicetag", deviceBean);
        captureFragment.setUIArguments(bundle);
        captureFragment.setListener(firstListener);
    }

    public interface FirstListener {
        void onSuccess(final CaptureBean captureBean);
    }

    FirstListener firstListener = new FirstListener() {
        @Override
        public void onSuccess(final CaptureBean captureBean) {
            if (imgFirst != null && captureBean != null) {
                innerGetActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long startime = 0;
                        try {
                            // The capture time is treated as Unix seconds. If it can't be parsed,
                            // startime stays 0 and the capture is never highlighted.
                            startime = Long.valueOf(captureBean.getTime());
                        } catch (Exception e) {
                            XLUtil.printStackTrace(e);
                        }
                        XLUtil.logDebug("firstListener startime=" + startime + " lastCmdTime=" + Config.lastCmdTime);
                        layoutImg.setBackgroundColor(ThemeUtility.getColor(R.color.black));
                        // Captures stamped up to 15 s before the last command count as its result.
                        // Example: command at 1000, capture at 985 gives 985 + 15 >= 1000, so it
                        // is highlighted.
                        if (startime + 15L >= Config.lastCmdTime) {
                            //判断是否是最新的截图,如果是就高亮显示
                            layoutImg.setBackgroundColor(ThemeUtility.getColor(R.color.darkturquoise));
                        }
                        // Seconds are converted to milliseconds for display.
                        textFirst.setText(TimeUtility.getTotalTime(startime * 1000));
                        AppBitmapDownloader.getInstance().downContentPicDefaultWhite(imgFirst, captureBean.getS_img());
                    }
                });
            }
        }
    };

    /**
     * 设备是否在线，是否支持各个指令判断
     */
    void changeBtnState() {
        // Online state enables all three buttons. The device flags below can then disable each one
        // but never re-enable it.
        boolean isDeviceOnline = innerGetActivity().getDeviceOnline();
        if (isDeviceOnline) {
            //在线
            btnCapture1.setEnabled(true);
            btnCapture2.setEnabled(true);
            btnShot.setEnabled(true);
        } else {
            //不在线
            btnCapture1.setEnabled(false);
            btnCapture2.setEnabled(false);
            btnShot.setEnabled(false);
        }
        if (deviceBean != null) {
            //更详细的判断
            if (!StringUtility.TransferState(deviceBean.getCamera())) {
                btnCapture1.setEnabled(false);
            }
            if (!StringUtility.TransferState(deviceBean.getCamera2())) {
                btnCapture2.setEnabled(false);
            }
            if (!StringUtility.TransferState(deviceBean.getScreenshot())) {
                btnShot.setEnabled(false);
            }
        }
    }


    boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 1000 ms of the last accepted click is ignored. Only accepted clicks move
        // lastClickTime, and a zero or negative gap is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取所在的MonitorActivity
     */
    MonitorActivity innerGetActivity() {
        if (monitorActivity == null) monitorActivity = (MonitorActivity) getActivity();
        return monitorActivity;
    }

    void showWaitingDialog() {
        if (xlWaitingDialog == null) xlWaitingDialog = new XLWaitingDialog(innerGetActivity());
        xlWaitingDialog.show();
    }

    void dismissWaitingDialog() {
        if (xlWaitingDialog != null) xlWaitingDialog.dismiss();
    }

    void capture(int i) {
        if (cmdSendDao == null) cmdSendDao = new CmdSendDao("");
        if (deviceBean != null) {
            // Any index other than 1 or 2 sends "takephoto"; only 1 and 2 are passed here.
            String command = "takephoto";
            switch (i) {
                case 1:
                    command = "camera1";
                    break;
                case 2:
                    command = "camera2";
                    break;
            }

            showWaitingDialog();
            // Recorded before sending so the highlight test in firstListener can match captures
            // made by this command.
            Config.lastCmdTime = XLUtil.getCurrentUnixTime();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), command, new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureSuccess));
                                    // Starts a chain of grid refreshes 5 s apart so the new
                                    // capture shows up without manual refresh.
                                    controlRefreshCaptureFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final AppException e, String command) {
                        dismissWaitingDialog();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                XLToast.showToast(innerGetActivity(), e.getMessage());
                            }
                        });
                    }
                });
            } catch (AppException e) {
                // When the send throws, no listener callback will run, so the dialog must be
                // closed here.
                dismissWaitingDialog();
                XLUtil.printStackTrace(e);
            }
        }
    }

    void shot() {
        if (cmdSendDao == null) cmdSendDao = new CmdSendDao("");
        if (deviceBean != null) {
            String command = "ScreenShot";
            showWaitingDialog();
            Config.lastCmdTime = XLUtil.getCurrentUnixTime();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), command, new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureSreenShotSuccess));
                                    controlRefreshCaptureFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final AppException e, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                XLToast.showToast(innerGetActivity(), e.getMessage());
                            }
                        });
                    }
                });
            } catch (AppException e) {
                dismissWaitingDialog();
                XLUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Each run refreshes the grid and then schedules the next run while timeCount allows it.
     */
    TimerTask timerNormalTask = new TimerTask() {
        @Override
        public void run() {
            innerGetActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCaptureFragment();
                    controlRefreshCaptureInner();
                }
            });
        }
    };

    /**
     * Periodic refresh used while the page is visible and the device is online.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            innerGetActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshCaptureFragment();
                }
            });
        }
    };

    void controlRefreshCaptureInner() {
        // Example: starting at 4, runs are scheduled at 5, 10, 15 and 20 s. The fifth call drops
        // the count to -1 and stops, giving four refreshes.
        timeCount--;
        if (timeCount >= 0) {
            if (scheduledExecutorServiceNormal == null)
                scheduledExecutorServiceNormal = Executors.newSingleThreadScheduledExecutor();
            XLUtil.logDebug("CaptureActivity controlRefreshCaptureInner");
            scheduledExecutorServiceNormal.schedule(timerNormalTask, timeControlDelay, TimeUnit.MILLISECONDS);
        }
    }

    void controlRefreshCaptureFragment() {
        timeCount = 4;
        controlRefreshCaptureInner();
    }

    void refreshCaptureFragment() {
        if (captureFragment != null) captureFragment.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            changeBtnState();
            if (innerGetActivity().getDeviceOnline()) {
                refreshCaptureFragment();
                // Only one periodic executor exists at a time. The first periodic refresh comes 60
                // s after showing, since one was just done directly.
                if (scheduledExecutorService == null) {
                    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                    scheduledExecutorService.scheduleWithFixedDelay(timerTask, timeDelay, timeDelay, TimeUnit.MILLISECONDS);
                }
            }
        } else {
            // Zeroing lets a pending follow-up run refresh once more, then end the chain. The
            // periodic executor is shut down and cleared so the next show creates a fresh one.
            timeCount = 0;
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the follow-up chain after its next run and drops queued commands of the send
        // object.
        timeCount = 0;
        if (cmdSendDao != null) {
            cmdSendDao.clearCommand();
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
        if (scheduledExecutorServiceNormal != null) {
            scheduledExecutorServiceNormal.shutdownNow();
            scheduledExecutorServiceNormal = null;
        }
    }

}
