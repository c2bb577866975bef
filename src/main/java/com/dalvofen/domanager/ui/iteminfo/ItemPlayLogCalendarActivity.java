/*
 * Lets the user pick a day on a month calendar and opens ItemPlayLogActivity for that day. The two
 * source names and numbers, plus the year and month to show, arrive as extras and are kept across
 * recreation under the same keys. Selecting a date builds a new PlayLogBean holding the selected
 * day's time in seconds and all four source values. That bean is passed under
 * ItemPlayLogActivity.ItemPlayLogBeanTAG.
 */
package com.dalvofen.domanager.ui.iteminfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.PlayLogBean;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Calendar;
import java.util.Date;

public class ItemPlayLogCalendarActivity extends AbstractAppActivity{
    String fromName;
    String fromNum;
    String fromName2;
    String fromNum2;
    int year;
    int month;

    /**
     * Keys shared by the incoming extras and the saved state.
     */
    public static final String FromNameTAG = "fromname";
    public static final String FromNumTAG = "fromnum";
    public static final String FromName2TAG = "fromname2";
    public static final String FromNum2TAG = "fromnum2";
    public static final String YearTAG = "year";
    public static final String MonthTAG = "month";

    MaterialCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlogcalendar);

        processIntent(getIntent());
        // Saved values are applied after the intent values and so override them.
        if (savedInstanceState != null) {
            processSaveInstanceState(savedInstanceState);
        }

        initView();
    }

    void initView() {
        initHead();

        calendarView = ViewUtility.findViewById(this, R.id.calendar);
        // month is treated as 1-based and converted for the deprecated Date constructor, which
        // also counts years from 1900. For example, year 2016 and month 3 give new Date(116, 2,
        // 14), so the calendar opens on 14 March 2016. If neither extras nor saved state set them,
        // year and month stay 0.
        calendarView.setSelectedDate(new Date(year - 1900, month - 1, 14));

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // The listener also fires on deselection; only a selection opens the log.
                if (!selected) {
                    return;
                }

                CalendarDay value = date;
                if (value != null) {
                    Calendar calendar = value.getCalendar();
                    // Converts to whole seconds, e.g. 1500000000123 ms becomes 1500000000.
                    // ItemPlayLogActivity multiplies this back by 1000 for its title.
                    long time = calendar.getTimeInMillis() / 1000;
                    PlayLogBean playLogBean = new PlayLogBean();
                    playLogBean.setTime("" + time);

                    Intent intent = new Intent(ItemPlayLogCalendarActivity.this, ItemPlayLogActivity.class);
                    // Starts the log screen as a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    playLogBean.setFromname(fromName);
                    playLogBean.setFromnum(fromNum);
                    playLogBean.setFromname2(fromName2);
                    playLogBean.setFromnum2(fromNum2);

                    bundle.putParcelable(ItemPlayLogActivity.ItemPlayLogBeanTAG, playLogBean);

                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
        });
    }

    void processIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        // Without extras, the fields keep their defaults: null strings and 0 for year and month.
        if (bundle != null) {
            fromName = bundle.getString(FromNameTAG);
            fromNum = bundle.getString(FromNumTAG);
            fromName2 = bundle.getString(FromName2TAG);
            fromNum2 = bundle.getString(FromNum2TAG);
            year = bundle.getInt(YearTAG);
            month = bundle.getInt(MonthTAG);
        }
    }

    void initHead() {
        ImageView btnback = ViewUtility.findViewById(this, R.id.btnBack);
        TextView textTitle = ViewUtility.findViewById(this, R.id.headTitle);

        // The title is fixed to the play-log tab string rather than a date.
        textTitle.setText(ThemeUtility.getString(R.string.tabPlaylog));

        btnback.setVisibility(View.VISIBLE);

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void processSaveInstanceState(Bundle savedInstanceState) {
        fromName = savedInstanceState.getString(FromNameTAG);
        fromNum = savedInstanceState.getString(FromNumTAG);
        fromName2 = savedInstanceState.getString(FromName2TAG);
        fromNum2 = savedInstanceState.getString(FromNum2TAG);
        year = savedInstanceState.getInt(YearTAG);
        month = savedInstanceState.getInt(MonthTAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FromNameTAG, fromName);
        outState.putString(FromNumTAG, fromNum);
        outState.putString(FromName2TAG, fromName2);
        outState.putString(FromNum2TAG, fromNum2);
        outState.putInt(YearTAG, year);
        outState.putInt(MonthTAG, month);
    }
}
