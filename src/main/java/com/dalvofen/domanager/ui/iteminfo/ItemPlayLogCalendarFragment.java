/*
 * Calendar page, shown as a fragment, that opens ItemPlayLogActivity for the date the user
 * selects. Only a source name and number travel with the selection. They arrive as fragment
 * arguments, either set before attachment or pushed later through setUIArguments. They are saved
 * under separate keys, so a recreated fragment restores them instead of rereading its arguments.
 * The calendar starts on today's date, and the layout's schedule button is hidden.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class ItemPlayLogCalendarFragment extends AbstractAppFragment{
    String fromName;
    String fromNum;

    public static final String FromNameTAG = "fromname";
    public static final String FromNumTAG = "fromnum";

    MaterialCalendarView calendarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View serviceLayout = inflater.inflate(R.layout.playlogcalendar_layout, container, false);

        // Views are wired here, before onActivityCreated reads the values; this works because the
        // listener reads the fields only when a date is picked.
        initViews(serviceLayout);

        return serviceLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are read only on first creation; on recreation the saved values win.
        if(savedInstanceState == null){
            processArguments(getArguments());
        }else{
            processSavedInstanceState(savedInstanceState);
        }
    }

    //设置Arguments是在UI线程
    public void setUIArguments(final Bundle args) {
        Activity activity = getActivity();
        if (activity == null) {
            setArguments(args);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processArguments(args);
                }
            });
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

    void initViews(View contentView) {
        TextView schedule = ViewUtility.findViewById(contentView, R.id.btnSchedule);
        schedule.setVisibility(View.GONE);

        calendarView = ViewUtility.findViewById(contentView, R.id.calendar);
        calendarView.setSelectedDate(new Date());

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Deselection events are ignored, so only choosing a date opens the log.
                if (!selected) {
                    return;
                }

                CalendarDay value = date;
                if (value != null) {
                    Calendar calendar = value.getCalendar();
                    // Same conversion as the calendar activity: the selected day's time in ms
                    // divided by 1000 gives seconds.
                    long time = calendar.getTimeInMillis() / 1000;
                    PlayLogBean playLogBean = new PlayLogBean();
                    playLogBean.setTime("" + time);

                    Intent intent = new Intent(getActivity(), ItemPlayLogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // Unlike ItemPlayLogCalendarActivity, this sets no fromname2 or fromnum2, so
                    // those bean fields keep PlayLogBean's defaults.
                    playLogBean.setFromname(fromName);
                    playLogBean.setFromnum(fromNum);

                    bundle.putParcelable(ItemPlayLogActivity.ItemPlayLogBeanTAG, playLogBean);

                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        });
    }

    void processArguments(Bundle bundle) {
        // A null bundle keeps the current values.
        if (bundle != null) {
            fromName = bundle.getString(FromNameTAG);
            fromNum = bundle.getString(FromNumTAG);
        }
    }

    void processSavedInstanceState(Bundle savedInstanceState) {
        // The saved keys "comfromname" and "comfromnum" differ from the argument keys and must
        // match those written in onSaveInstanceState.
        fromName = savedInstanceState.getString("comfromname");
        fromNum = savedInstanceState.getString("comfromnum");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("comfromname", fromName);
        outState.putString("comfromnum", fromNum);
    }
}
