/*
 * Lets the user build a list of timed play windows for the content being published, and checks
 * each one with the server through OntimeDao. The date pickers set one date range that every
 * window shares. The time pickers and the radio group set each window's start and end; the end
 * comes either from a play count times the content duration or from the end time picker. Adding a
 * window runs a local overlap check and the server post on a single-thread scheduled executor,
 * then posts results back to the UI thread to close the waiting dialog, refresh OntimeListAdapter
 * or show the conflict button. The fragment and the adapter share one ArrayList, which
 * getOntimeBeans re-reads from the adapter before use, and checkListData re-posts every window on
 * resume and after a date change to update each window's valid flag.
 */
package com.dalvofen.domanager.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.OntimeBean;
import com.dalvofen.domanager.bean.PublishContentBean;
import com.dalvofen.domanager.bean.RtnMsgBean;
import com.dalvofen.domanager.dao.publish.OntimeDao;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.lib.datepicker.DatePicker;
import com.dalvofen.domanager.support.lib.datepicker.TimePicker;
import com.dalvofen.domanager.support.lib.radiogroup.NestRadioGroup;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.support.util.XLUtil;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OntimeFragment extends AbstractAppFragment
{
    ListView listView;

    DatePicker beginPicker;

    DatePicker endPicker;

    NestRadioGroup nestRadioGroup;

    TimePicker timeBeginPicker;

    TimePicker timeEndPicker;

    EditText timesEdit;

    TextView btnConflict;

    TextView textduration;
    
    TextView textSize;

    /**
     * Content duration, shown with the seconds label, read once in initViews and multiplied by the
     * play count in checkNew to derive an end time.
     */
    long duration;

    OntimeListAdapter ontimeListAdapter;

    ArrayList<OntimeBean> ontimeBeans;

    XLWaitingDialog xlWaitingDialog;

    PublishCmdActivity publishCmdActivity;

    OntimeDao ontimeDao;

    /**
     * A single worker thread, so checkNew and checkListData tasks run one at a time in the order
     * they were submitted; it is shut down in onDestroy.
     */
    ScheduledExecutorService schedule = Executors.newSingleThreadScheduledExecutor();

    /**
     * Window the server last reported as clashing (rtn -1); while it is non-null the conflict
     * button is visible, and opening the conflict screen clears it.
     */
    OntimeBean conflictBean = null;

    /**
     * Local id counter; it advances for every candidate that passes the local overlap check, so a
     * window the server later rejects leaves a gap in the numbering.
     */
    int ids = 0;

    long lastClickTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.ontime_layout, container, false);
        initViews(layout);
        return layout;
    }

    /**
     * Re-reads the list from the adapter so the field follows any replacement made through
     * OntimeListAdapter.update; before initList has created the adapter, the field is returned
     * unchanged.
     */
    public ArrayList<OntimeBean> getOntimeBeans()
    {
        if (ontimeListAdapter != null)
        {
            ontimeBeans = ontimeListAdapter.getList();
        }
        return ontimeBeans;
    }

    void initViews(View contentView)
    {
        textduration = ViewUtility.findViewById(contentView, R.id.text_duration);
        textSize = ViewUtility.findViewById(contentView, R.id.text_size);
        // Duration and size come from the hosting PublishCmdActivity, so the fragment must be
        // attached to that activity type for the cast in getActivityInner to succeed.
        duration = getActivityInner().getPublishDuration();
        textduration.setText(duration + " " + ThemeUtility.getString(R.string.sec));
        textSize.setText(XLUtil.convertFileSize(getActivityInner().getPublishSize()));
        btnConflict = ViewUtility.findViewById(contentView, R.id.btnConflict);
        // conflictBean starts as null, so this initially hides the button.
        changeBtnConfilct();
        initDate(contentView);
        initTime(contentView);
        initList(contentView);
        TextView btnAdd = ViewUtility.findViewById(contentView, R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // radio_button0 is play-count mode, where the end time is derived from the typed
                // count; the other choice passes -1, so checkNew takes the end from the end time
                // picker.
                if (nestRadioGroup.getCheckedRadioButtonId() == R.id.radio_button0)
                {
                    String text = timesEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(text))
                    {
                        XLToast.showToast(getActivityInner(), ThemeUtility.getString(R.string.publishToastEmpty));
                    }
                    else
                    {
                        int integer = 0;
                        try
                        {
                            // A non-numeric entry leaves integer at 0, so it gets the same "more
                            // than 0" toast as a typed zero.
                            integer = Integer.valueOf(text);
                        }
                        catch (NumberFormatException e)
                        {
                            XLUtil.printStackTrace(e);
                        }
                        if (integer == 0)
                        {
                            XLToast.showToast(getActivityInner(), ThemeUtility.getString(R.string.publishToastMore0));
                        }
                        else
                        {
                            checkNew(integer);
                            // The dialog is shown after the task is scheduled, but the task can
                            // only dismiss it through runOnUiThread, which queues behind this
                            // click handler, so show runs before dismiss.
                            showWaitingDialog();
                        }
                    }
                }
                else
                {
                    checkNew(-1);
                    showWaitingDialog();
                }
            }
        });
        btnConflict.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivityInner(), PublishConflictActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("PublishOntimeBeanBeantag", conflictBean);
                intent.putExtras(bundle);
                startActivity(intent);
                // Hiding the button and clearing conflictBean means each reported clash can be
                // opened only once.
                btnConflict.setVisibility(View.GONE);
                conflictBean = null;
            }
        });
    }

    void initDate(View contentView)
    {
        beginPicker = ViewUtility.findViewById(contentView, R.id.datepickBegin);
        endPicker = ViewUtility.findViewById(contentView, R.id.datepickEnd);
        // The begin date cannot be earlier than today, and the end picker's minimum then follows
        // the begin date.
        setMinDateBegin();
        setMinDateEnd();
        beginPicker.setOnDateSetListener(new DatePicker.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                // isFastDoubleClick drops calls within 500 ms of the last accepted one; both
                // pickers share lastClickTime.
                if (isFastDoubleClick() == false)
                {
                    // The end picker's minimum, and if needed the end date, must be raised before
                    // changeDate copies the range into every window.
                    setMinDateEnd();
                    changeDate();
                }
            }
        });
        endPicker.setOnDateSetListener(new DatePicker.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                if (isFastDoubleClick() == false)
                {
                    changeDate();
                }
            }
        });
    }

    void initTime(View contentView)
    {
        nestRadioGroup = ViewUtility.findViewById(contentView, R.id.radioGroup);
        timeBeginPicker = ViewUtility.findViewById(contentView, R.id.timepickBegin);
        timeEndPicker = ViewUtility.findViewById(contentView, R.id.timepickEnd);
        timesEdit = ViewUtility.findViewById(contentView, R.id.edit_time);
        nestRadioGroup.check(R.id.radio_button0);
        // The default start time is moved later by the activity's publish speed time plus 120; the
        // sum is stored in an int before being set back on the picker.
        int timeStamp = (int)timeBeginPicker.getTimeStamp();
        timeStamp += (getActivityInner().getPublishSpeedTime() + 120L);
        timeBeginPicker.setTimeStamp(timeStamp);
        timeBeginPicker.setOnTimeSetListener(new TimePicker.OnTimeSetListener()
        {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute, int second)
            {
            }
        });
        // Makes the end picker at least one content duration after the start.
        setMinTimeEnd();
    }

    void initList(View contentView)
    {
        listView = ViewUtility.findViewById(contentView, R.id.listview);
        ontimeBeans = new ArrayList<OntimeBean>();
        // The adapter wraps this same list object, so both sides see the same entries.
        ontimeListAdapter = new OntimeListAdapter(this, ontimeBeans);
        listView.setAdapter(ontimeListAdapter);
    }

    void changeBtnConfilct()
    {
        if (conflictBean == null)
        {
            btnConflict.setVisibility(View.GONE);
        }
        else
        {
            btnConflict.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On the executor thread, builds a candidate window from the pickers and, if it overlaps no
     * listed window, sends it to the server through postCheck; times is the play count, or -1 to
     * use the end time picker.
     */
    void checkNew(final int times)
    {
        // Syncs the field with the adapter's list before the task reads it.
        getOntimeBeans();
        schedule.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                boolean can = false;
                long dateBegin = beginPicker.getMinSecDate();
                long dateEnd = endPicker.getMinSecDate();
                long timeBegin = timeBeginPicker.getTimeStamp();
                long timeEnd = timeEndPicker.getTimeStamp();
                if (times != -1)
                {
                    // Example: start 36000, count 4 and duration 30 give an end of 36120.
                    timeEnd = timeBegin + times * duration;
                }
                if (ontimeBeans.size() == 0)
                {
                    can = true;
                }
                if (can == false)
                {
                    boolean ok = true;
                    for (OntimeBean tmp : ontimeBeans)
                    {
                        boolean isDurDate = true;
                        // isDurDate is always true, so only start and end times decide and dates
                        // are not compared. With an existing window of 100–200, a new 150–250
                        // clashes because 150>=100 and 150<=200; a new 250–300 fails both <= tests
                        // and a new 50–80 fails both >= tests, so neither of those clashes.
                        if (isDurDate && ((timeBegin >= tmp.getStartTime() || timeEnd >= tmp.getStartTime()) && (timeBegin <= tmp.getEndTime() || timeEnd <= tmp.getEndTime())))
                        {
                            ok = false;
                            break;
                        }
                    }
                    if (ok == true)
                    {
                        can = true;
                    }
                }
                if (can)
                {
                    OntimeBean ontimeBean = new OntimeBean();
                    // Device and play lists are taken from the activity's current content at the
                    // moment the window is added.
                    PublishContentBean contentBean = getActivityInner().getPublishContentBean();
                    ontimeBean.setId(++ids);
                    ontimeBean.setDeviceBeans(contentBean.getDeviceBeans());
                    ontimeBean.setPlayBeans(contentBean.getPlayBeans());
                    ontimeBean.setStartDate(dateBegin);
                    ontimeBean.setEndDate(dateEnd);
                    ontimeBean.setStartTime(timeBegin);
                    ontimeBean.setEndTime(timeEnd);
                    ontimeBean.setTimes(times);
                    postCheck(ontimeBean);
                }
                else
                {
                    // A local clash closes the dialog with the conflict toast, and nothing is sent
                    // to the server.
                    uiCloseWaitingDialog(false, ThemeUtility.getString(R.string.publishToastConflict));
                }
            }
        }, 0, TimeUnit.SECONDS);
    }

    /**
     * The date range is one setting for the whole list, so every existing window takes the new
     * range, the list redraws, and checkListData asks the server again whether each window is
     * still valid.
     */
    void changeDate()
    {
        long dateBegin = beginPicker.getMinSecDate();
        long dateEnd = endPicker.getMinSecDate();
        for (Iterator<OntimeBean> iterator = getOntimeBeans().iterator(); iterator.hasNext();)
        {
            OntimeBean tmp = iterator.next();
            tmp.setStartDate(dateBegin);
            tmp.setEndDate(dateEnd);
        }
        ontimeListAdapter.update(ontimeBeans);
        checkListData();
    }

    OntimeDao getOntimeDao()
    {
        if (ontimeDao == null)
        {
            ontimeDao = new OntimeDao();
        }
        return ontimeDao;
    }

    void postCheck(final OntimeBean ontimeBean)
    {
        getOntimeDao().post(ontimeBean, new OntimeDao.ontimeListener()
        {
            @Override
            public void onSuccess(OntimeBean bean, RtnMsgBean msgBean)
            {
                // rtn 0 means accepted: the returned bean joins the list and the list scrolls to
                // it. Any other rtn toasts the server message and leaves the list unchanged.
                if (msgBean.getRtn() != 0)
                {
                    // -1 means the schedule clashes with an existing one
                    if (msgBean.getRtn() == -1)
                    {
                        conflictBean = bean;
                        // The conflict button is a view, so its visibility is changed on the UI
                        // thread.
                        uiChangeCmd(true);
                    }
                    uiCloseWaitingDialog(false, msgBean.getMsg());
                }
                else
                {
                    ontimeBeans.add(bean);
                    uiCloseWaitingDialog(true, null);
                }
            }

            @Override
            public void onError(OntimeBean bean, AppException e)
            {
                uiCloseWaitingDialog(false, e.getMessage());
            }
        });
    }

    void uiChangeCmd(final boolean conflict)
    {
        getActivityInner().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (conflict)
                {
                    changeBtnConfilct();
                }
            }
        });
    }

    void uiCloseWaitingDialog(final boolean isNew, final String toastStr)
    {
        // When no activity is attached, the callback has nowhere to show results and returns
        // without touching the dialog or the list.
        final PublishCmdActivity activity = getActivityInner();
        if (activity == null)
        {
            return;
        }
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissWaitingDialog();
                if (isNew)
                {
                    ontimeListAdapter.update(ontimeBeans);
                    // add put the new bean at the end, so this scrolls to it.
                    listView.setSelection(ontimeBeans.size() - 1);
                }
                if (!TextUtils.isEmpty(toastStr))
                {
                    XLToast.showToast(activity, toastStr);
                }
            }
        });
    }

    /**
     * Example: with a start of 36000 and a duration of 30, an earlier end moves up to 36030, and a
     * later end is left alone.
     */
    void setMinTimeEnd()
    {
        long duration = getActivityInner().getPublishDuration();
        if (timeEndPicker.getTimeStamp() < (timeBeginPicker.getTimeStamp() + duration))
        {
            timeEndPicker.setTimeStamp((int)(timeBeginPicker.getTimeStamp() + duration));
        }
    }

    void setMinDateBegin()
    {
        Calendar c = Calendar.getInstance();
        beginPicker.setMinDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    void setMinDateEnd()
    {
        endPicker.setMinDate(beginPicker.getYear(), beginPicker.getMonth(), beginPicker.getDay());
        // An end date earlier than the begin date is moved onto the begin date.
        if (endPicker.getMinMillDate() < beginPicker.getMinMillDate())
        {
            endPicker.setDate(beginPicker.getYear(), beginPicker.getMonth(), beginPicker.getDay());
        }
    }

    /**
     * Re-posts each window and flips its valid flag (0 shows as valid, 1 as invalid) when the
     * server's answer disagrees: a flag of 0 with a nonzero rtn becomes 1, and a flag of 1 with
     * rtn 0 becomes 0. An error keeps the flag as it is.
     */
    void checkListData()
    {
        schedule.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                getOntimeBeans();
                for (Iterator<OntimeBean> iterator = ontimeBeans.iterator(); iterator.hasNext();)
                {
                    OntimeBean tmp = iterator.next();
                    getOntimeDao().post(tmp, new OntimeDao.ontimeListener()
                    {
                        @Override
                        public void onSuccess(OntimeBean bean, RtnMsgBean msgBean)
                        {
                            final PublishCmdActivity activity = getActivityInner();
                            // If the activity is gone by the time the reply arrives, nothing is
                            // updated.
                            if (activity == null)
                            {
                                return;
                            }
                            for (Iterator<OntimeBean> iterator = ontimeBeans.iterator(); iterator.hasNext();)
                            {
                                OntimeBean tmp = iterator.next();
                                if (!tmp.equals(bean))
                                {
                                    continue;
                                }
                                // The adapter is redrawn only when a flag actually changes, and
                                // the loop stops at the first matching window.
                                if (tmp.getVaild() == 0 && msgBean.getRtn() != 0)
                                {
                                    tmp.setVaild(1);
                                    activity.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            ontimeListAdapter.update(ontimeBeans);
                                        }
                                    });
                                    break;
                                }
                                if (tmp.getVaild() == 1 && msgBean.getRtn() == 0)
                                {
                                    tmp.setVaild(0);
                                    activity.runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            ontimeListAdapter.update(ontimeBeans);
                                        }
                                    });
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onError(OntimeBean bean, AppException e)
                        {
                        }
                    });
                }
            }
        }, 0, TimeUnit.SECONDS);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Revalidates every window each time the fragment returns to the foreground.
        checkListData();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Example: a call at 1000 ms is accepted and recorded; one at 1300 ms is rejected and not
     * recorded; one at 1600 ms is accepted because 600 ms have passed since 1000.
     */
    boolean isFastDoubleClick()
    {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0L < timeD && timeD < 500L)
        {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    void showWaitingDialog()
    {
        // One dialog instance is created lazily and reused for every add.
        if (xlWaitingDialog == null)
        {
            xlWaitingDialog = new XLWaitingDialog(getActivityInner());
        }
        xlWaitingDialog.show();
    }

    void dismissWaitingDialog()
    {
        if (xlWaitingDialog != null)
        {
            xlWaitingDialog.dismiss();
        }
    }

    PublishCmdActivity getActivityInner()
    {
        if (publishCmdActivity == null)
        {
            // The cast result is cached until onDestroyView clears it; the next call then reads
            // getActivity() again.
            publishCmdActivity = (PublishCmdActivity)getActivity();
        }
        return publishCmdActivity;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        publishCmdActivity = null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After shutdown the executor accepts no new tasks, so checkNew and checkListData must not
        // be called after this.
        schedule.shutdown();
    }
}
