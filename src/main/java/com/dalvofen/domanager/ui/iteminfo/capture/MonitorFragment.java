/*
 * Shows a device's capture controls above a nested command list, and sends each button's action
 * for the device through CmdSendDao. The host MonitorActivity supplies the DeviceBean and the
 * online flag. onCreateView restores the play and sleep flags, then initViews reads the device,
 * works out whether an update exists, binds the buttons and attaches CmdListFragment. Each click
 * passes a shared one-second debounce, opens the waiting dialog and sends a command. Its result is
 * posted back through the handler, which closes the dialog, toasts, may flip a flag and its button
 * pair, and refreshes the list.
 */
package com.dalvofen.domanager.ui.iteminfo.capture;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.DeviceBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.capture.CmdSendDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.other.XLAlarmDialog;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MonitorFragment extends AbstractAppFragment {
    FragmentManager fragmentManager;
    TextView btnStart, btnStop, btnKeepAlive, btnReset, btnDownload, btnSleep, btnWakeup, btnUpdate, btnRefresh;
    CmdListFragment cmdListFragment;
    DeviceBean deviceBean;
    /**
     * Created along with the fragment, so it posts to the looper of the constructing thread. Every
     * command callback goes through it before touching dialogs, toasts or views.
     */
    Handler handler = new Handler();
    CmdSendDao cmdSendDao;
    MonitorActivity monitorActivity;
    XLWaitingDialog xlWaitingDialog;
    XLAlarmDialog xlAlarmDialog;
    /**
     * True shows Stop and hides Start, false the reverse. It starts true, changes only on a
     * confirmed start or stop result, and is carried across recreation through the saved state.
     */
    boolean start = true;
    /**
     * Same pattern for the Sleep (shown when true) and Wake (shown when false) pair. It changes
     * only on a confirmed sleep or wake result and is also saved with the instance state.
     */
    boolean wakeup = true;
    /**
     * Set only by initData when the available version compares higher than the current one. It
     * gates the Update button only while the device is online.
     */
    boolean updateable = false;
    /**
     * Time of the last accepted click, shared by all nine buttons. It starts at 0, so the first
     * click always passes the debounce.
     */
    long lastClickTime;
    /**
     * Created lazily by controlRefreshInner, then shut down and set to null in onDestroyView.
     */
    ScheduledExecutorService scheduledExecutorServiceNormal;
    /**
     * The same task instance is handed to the executor on each schedule call. It runs on the
     * executor's worker thread, so it hops to the activity's UI thread before asking the list to
     * refresh.
     */
    TimerTask timerNormalTask = new TimerTask() {
        @Override
        public void run() {
            innerGetActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshFragment();
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before initViews runs, because initFragment needs it to attach the command list.
        fragmentManager = getChildFragmentManager();
        View layout = inflater.inflate(R.layout.monitor_layout, container, false);
        // The flags are restored before the buttons are bound, so changePlayState and
        // changeSleepState show the saved pair and not the defaults.
        if (savedInstanceState != null) {
            processSaveInstanceState(savedInstanceState);
        }
        initViews(layout);
        return layout;
    }

    public void initViews(View contentView) {
        // The device comes from the host activity. When it is null, no button is bound and no list
        // is added, and only the inflated layout is returned.
        deviceBean = innerGetActivity().getDeviceBean();
        if (deviceBean != null) {
            // initData has to run first, because changeBtnState inside initBtn reads updateable to
            // decide the Update button.
            initData();
            initBtn(contentView);
            initFragment();
        }
    }

    void initBtn(View contentView) {
        btnStart = ViewUtility.findViewById(contentView, R.id.btnPlayStart);
        btnStop = ViewUtility.findViewById(contentView, R.id.btnPlayStop);
        btnKeepAlive = ViewUtility.findViewById(contentView, R.id.btnPlayAlive);
        btnReset = ViewUtility.findViewById(contentView, R.id.btnPlayResetData);
        btnDownload = ViewUtility.findViewById(contentView, R.id.btnPlayReDownload);
        btnSleep = ViewUtility.findViewById(contentView, R.id.btnPlaySleep);
        btnWakeup = ViewUtility.findViewById(contentView, R.id.btnPlayWake);
        btnUpdate = ViewUtility.findViewById(contentView, R.id.btnPlayUpdate);
        btnRefresh = ViewUtility.findViewById(contentView, R.id.btnPlayRefresh);

        // Enabled states are set before the visible pairs are chosen. None of these three calls
        // touches the keep-alive button.
        changeBtnState();
        changePlayState();
        changeSleepState();

        // Every listener first asks isFastDoubleClick. A rejected click does nothing at all and
        // doesn't move the debounce window.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    start();
                }
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    stop();
                }
            }
        });

        btnKeepAlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    keepAlive();
                }
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    // Reset asks for confirmation first. The shared alarm dialog gets new content
                    // and a new right-button listener on each click, and the command goes out only
                    // when that button is pressed. The debounce covers opening the dialog, not the
                    // confirm press.
                    final XLAlarmDialog xlAlarmDialog = getXlAlarmDialog();
                    xlAlarmDialog.setContent(ThemeUtility.getString(R.string.capturenResetHint));
                    xlAlarmDialog.setRightBtnListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            reset();
                        }
                    });
                    xlAlarmDialog.show();
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    reDownload();
                }
            }
        });

        btnSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    sleep();
                }
            }
        });
        btnWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    wake();
                }
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    update();
                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFastDoubleClick()) {
                    refresh();
                }
            }
        });
    }

    /**
     * Uses the child fragment manager, so the list lives and dies with this fragment. If the field
     * still holds a list from an earlier view of this instance, or a list was restored, that list
     * is shown instead of being added a second time.
     */
    void initFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (cmdListFragment == null) {
            cmdListFragment = (CmdListFragment) fragmentManager.findFragmentById(R.id.FrameContent);
        }
        if (cmdListFragment == null) {
            cmdListFragment = new CmdListFragment();
            fragmentTransaction.add(R.id.FrameContent, cmdListFragment);
        } else {
            fragmentTransaction.show(cmdListFragment);
        }
        // commit() schedules the transaction instead of running it immediately, so the list is
        // attached after this method returns.
        fragmentTransaction.commit();
    }

    void initData() {
        try {
            // Compares the list of available versions against the device's current version. Any
            // other result, or an exception from either getter or the comparison, leaves
            // updateable false.
            if (XLUtil.compareVersion(deviceBean.getVersions(), deviceBean.getVersion()) == 1) {
                updateable = true;
            } //1表示比较串大于当前串
        } catch (Exception e) {
            XLUtil.printStackTrace(e);
        }
    }

    /**
     * Keeps exactly one of Start and Stop visible, chosen by the start flag.
     */
    void changePlayState() {
        if (start) {
            btnStop.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.GONE);
        } else {
            btnStop.setVisibility(View.GONE);
            btnStart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps exactly one of Sleep and Wake visible, chosen by the wakeup flag.
     */
    void changeSleepState() {
        if (wakeup) {
            btnSleep.setVisibility(View.VISIBLE);
            btnWakeup.setVisibility(View.GONE);
        } else {
            btnSleep.setVisibility(View.GONE);
            btnWakeup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called only from the online branch of changeBtnState. An available update therefore still
     * leaves the button disabled while the device is offline.
     */
    void changeUpdateState() {
        if (updateable) {
            btnUpdate.setEnabled(true);
        } else {
            btnUpdate.setEnabled(false);
        }
    }

    /**
     * The online state is read from the host activity, which keepAlive updates through
     * changeOuterState before calling this. Offline disables eight of the nine buttons. Keep-alive
     * is left out of both branches, so it stays clickable, and its success is the path that marks
     * the device online again.
     */
    void changeBtnState() {
        if (innerGetActivity().getDeviceOnline()) {
            btnStart.setEnabled(true);
            btnStop.setEnabled(true);
            btnReset.setEnabled(true);
            btnDownload.setEnabled(true);
            btnSleep.setEnabled(true);
            btnWakeup.setEnabled(true);
            btnRefresh.setEnabled(true);
            changeUpdateState();
        } else {
            btnStart.setEnabled(false);
            btnStop.setEnabled(false);
            btnReset.setEnabled(false);
            btnDownload.setEnabled(false);
            btnSleep.setEnabled(false);
            btnWakeup.setEnabled(false);
            btnUpdate.setEnabled(false);
            btnRefresh.setEnabled(false);
        }
    }


    /**
     * Debounce for all buttons at once: a click within one second of the last accepted click, on
     * any button, is dropped.
     */
    boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A zero gap (two clicks in the same millisecond) and a negative gap (for example after
        // the clock moves back) both fall outside this test, so those clicks are accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        // Only accepted clicks move the window. For example, a click accepted at 5000 makes a
        // click at 5600 (gap 600) dropped, while a click at 6100 (gap 1100 from 5000) is accepted.
        lastClickTime = time;
        return false;
    }

    /**
     * Caches the host cast to MonitorActivity. A different host type throws ClassCastException.
     * Before the fragment is attached, getActivity returns null, and that null is returned here
     * without being cached.
     */
    MonitorActivity innerGetActivity() {
        if (monitorActivity == null) {
            monitorActivity = (MonitorActivity) getActivity();
        }
        return monitorActivity;
    }

    void changeOuterState(boolean isonline) {
        // Pushes the new online flag to the host activity. keepAlive calls changeBtnState right
        // after this, and changeBtnState reads the online state back from the activity.
        innerGetActivity().changeDeviceOnlineState(isonline);
    }

    /**
     * One alarm dialog is created lazily and reused. Callers overwrite its content and
     * right-button listener on each use.
     */
    XLAlarmDialog getXlAlarmDialog() {
        if (xlAlarmDialog == null) {
            xlAlarmDialog = new XLAlarmDialog(innerGetActivity());
        }
        return xlAlarmDialog;
    }

    /**
     * One waiting dialog is created lazily and reused by every command. Dismissing is a no-op if
     * it was never created.
     */
    void showWaitingDialog() {
        if (xlWaitingDialog == null) {
            xlWaitingDialog = new XLWaitingDialog(innerGetActivity());
        }
        xlWaitingDialog.show();
    }

    void dismissWaitingDialog() {
        if (xlWaitingDialog != null) {
            xlWaitingDialog.dismiss();
        }
    }

    /**
     * Queues the refresh task once, with no delay, on a lazily created single-thread executor.
     * After onDestroyView has nulled the executor, the next call builds a new one.
     */
    void controlRefreshInner() {
        if (scheduledExecutorServiceNormal == null) {
            scheduledExecutorServiceNormal = Executors.newSingleThreadScheduledExecutor();
        }
        XLUtil.logDebug("MonitorFragment controlRefreshCaptureInner");
        scheduledExecutorServiceNormal.schedule(timerNormalTask, 0, TimeUnit.MILLISECONDS);
    }

    void refreshFragment() {
        if (cmdListFragment != null) {
            cmdListFragment.refresh();
        }
    }


    /**
     * Sends the play-start command while the waiting dialog is up. A ret of 0 sets start to true
     * and swaps to the Stop button. Any other ret shows the returned message and leaves the flag
     * unchanged. Both paths refresh the list.
     */
    void start() {
        if (cmdSendDao == null) {
            // One DAO is created on first use and shared by every command method. onDestroyView
            // clears its commands.
            cmdSendDao = new CmdSendDao("");
        }
        // With no device, no dialog opens and nothing is sent.
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "playStart", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        // Each callback re-posts through the handler. The dialog, the toast and
                        // the button changes then run on the handler's thread, whichever thread
                        // delivered the result.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureStartSuccess));
                                    start = true;
                                    changePlayState();
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
                // A synchronous AppException from capture is only logged, not toasted. The dialog
                // opened above is closed here so it doesn't stay on screen.
                dismissWaitingDialog();
                XLUtil.printStackTrace(e);
            }
        }
    }

    /**
     * Mirror of start: a ret of 0 sets start to false, which brings the Start button back. Any
     * other ret keeps the flag and shows the returned message.
     */
    void stop() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "playStop", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureStopSuccess));
                                    start = false;
                                    changePlayState();
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * Keep-alive is the only command that changes the online state. A ret of 0 marks the device
     * online and re-enables the buttons, and -2 marks it offline and disables them. Any other ret
     * only closes the dialog, with no toast and no refresh.
     */
    void keepAlive() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }

        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "keepalive", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureKeepAliveSuccess));
                                    // deviceBean is read again when the result arrives, because
                                    // initViews may have replaced it while the command was
                                    // pending.
                                    if (deviceBean != null) {
                                        deviceBean.setStatus("1");
                                        changeOuterState(true);
                                        changeBtnState();
                                        refreshFragment();
                                    }
                                } else if (bean.getRet() == -2) {
                                    // On -2 the status is written before changeOuterState and
                                    // changeBtnState run, so the local bean and the buttons agree.
                                    // The failure toast is shown even when the bean is null.
                                    if (deviceBean != null) {
                                        deviceBean.setStatus("0");
                                        changeOuterState(false);
                                        changeBtnState();
                                        refreshFragment();
                                    }
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureKeepAliveFail));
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
     * Reached only through the confirm button of the reset dialog. No local flag changes. Success
     * and failure differ only in the toast text, and both refresh the list.
     */
    void reset() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "resetdata", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureResetDataSuccess));
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * Same shape as reset, with no confirmation and no local state. The list is refreshed whatever
     * ret comes back.
     */
    void reDownload() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "redownload", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureRedownloadSuccess));
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * A ret of 0 sets wakeup to false, which hides Sleep and shows Wake. Any other ret keeps the
     * current pair and shows the returned message.
     */
    void sleep() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "sleepplayer", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureSleepSuccess));
                                    wakeup = false;
                                    changeSleepState();
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * A ret of 0 sets wakeup to true and restores the Sleep button. Other results leave the pair
     * as it is and show the returned message.
     */
    void wake() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "playStart", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureWakeupSuccess));
                                    wakeup = true;
                                    changeSleepState();
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * Result handling only toasts and refreshes. It leaves updateable and the Update button's
     * enabled state as they are.
     */
    void update() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "deviceupdate", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureUpdateSuccess));
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * Bound to the refresh button. It changes no local flag and refreshes the list on either
     * result.
     */
    void refresh() {
        if (cmdSendDao == null) {
            cmdSendDao = new CmdSendDao("");
        }
        if (deviceBean != null) {
            showWaitingDialog();
            try {
                cmdSendDao.capture(deviceBean.getDevno(), "restart", new CmdSendDao.SendListener() {
                    @Override
                    public void onSuccess(final RtnMsgBean bean, String command) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitingDialog();
                                if (bean.getRet() == 0) {
                                    XLToast.showToast(innerGetActivity(), ThemeUtility.getString(R.string.captureRefreshSuccess));
                                    refreshFragment();
                                } else {
                                    XLToast.showToast(innerGetActivity(), bean.getMsg());
                                    refreshFragment();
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
     * getBoolean returns false for a missing key, so these keys must match the ones written in
     * onSaveInstanceState.
     */
    void processSaveInstanceState(Bundle savedInstanceState) {
        start = savedInstanceState.getBoolean("start");
        wakeup = savedInstanceState.getBoolean("wakeup");
    }

    /**
     * Only the two display flags are saved. updateable is recomputed by initData, and
     * lastClickTime starts again at its default.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("start", start);
        outState.putBoolean("wakeup", wakeup);
    }

    @Override
    public void onDestroyView() {
        // The DAO's pending commands are cleared as the view goes away.
        super.onDestroyView();
        if (cmdSendDao != null) {
            cmdSendDao.clearCommand();
        }
        if (scheduledExecutorServiceNormal != null) {
            // shutdownNow interrupts a running refresh and drops queued ones. Setting the field to
            // null lets controlRefreshInner build a fresh executor if the view is created again.
            scheduledExecutorServiceNormal.shutdownNow();
            scheduledExecutorServiceNormal = null;
        }
    }
}
