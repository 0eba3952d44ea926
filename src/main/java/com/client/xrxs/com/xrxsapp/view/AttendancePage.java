/*
 * Shows one month of attendance. This covers a calendar with coloured dot markers, the morning and
 * afternoon status and the sign-in and sign-out times of the selected day, and the monthly late,
 * early-leave, absence and leave counts. The owner sets the month with setCurrentMonth and marks
 * days through addDayDecorator and refreshCalendar. It passes the per-day map through
 * setAttendanceData and the totals through setStatistics. The calendar's own top bar is hidden,
 * and clicks on the prev and next month views reach the owner as view ids.
 */
package com.client.xrxs.com.xrxsapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.R;
import com.client.xrxs.com.xrxsapp.util.DateFormatter;
import com.client.xrxs.com.xrxsapp.util.StringUtils;
import com.client.xrxs.com.xrxsapp.widget.DotDayDecorator;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AttendancePage extends BasePage {

    private TextView prevMonthView;
    private TextView nextMonthView;
    private TextView monthTitleView;
    private MaterialCalendarView calendarView;
    /**
     * Kept so that setAttendanceData can attach it to the calendar again. It stays null until
     * setMonthChangedListener is called.
     */
    private OnMonthChangedListener monthChangedListener;
    private TextView amDescView;
    private TextView pmDescView;
    private TextView signInView;
    private TextView signOutView;
    private TextView lateCountView;
    private TextView leaveEarlyCountView;
    private TextView absentCountView;
    private TextView leaveCountView;

    /**
     * Fills the day-detail views for one day. The map is keyed only by day of month, so it must
     * describe the month on screen. A day with no entry sets all four views to empty text in
     * black.
     */
    private void bindDayDetail(CalendarDay day,Map<Integer,Map<String,Object>> attendance){
        String situationAmDesc = "";
        String situationPmDesc = "";
        String signInTime = "";
        String signOutTime = "";
        if(attendance.containsKey(day.getDay())){
            situationAmDesc = (String) attendance.get(day.getDay()).get("situationAmDesc");
            situationPmDesc = (String) attendance.get(day.getDay()).get("situationPmDesc");
            // Timestamps are seconds stored as Integer. The cast throws ClassCastException if the
            // map holds another number type, such as Long.
            Integer signInTimeStamp = (Integer) attendance.get(day.getDay()).get("signInTimeStamp");
            Integer signOutTimeStamp = (Integer) attendance.get(day.getDay()).get("signOutTimeStamp");
            if(signInTimeStamp != null && signInTimeStamp != 0){
                // The 1000L makes the product a long; int multiplication would overflow for any
                // value above 2,147,483 seconds. Null or 0 means no time and leaves the text
                // empty.
                signInTime = DateFormatter.format("HH:mm",new Date(signInTimeStamp*1000L));
            }
            if(signOutTimeStamp != null && signOutTimeStamp != 0){
                signOutTime = DateFormatter.format("HH:mm",new Date(signOutTimeStamp*1000L));
            }
        }
        amDescView.setText(situationAmDesc);
        // An empty status or 正常 shows in black; any other status text shows in #EF5105. The
        // afternoon view below follows the same rule.
        if(StringUtils.isEmpty(situationAmDesc) || "正常".equals(situationAmDesc)){
            amDescView.setTextColor(Color.parseColor("#000000"));
        }else {
            amDescView.setTextColor(Color.parseColor("#EF5105"));
        }
        pmDescView.setText(situationPmDesc);
        if(StringUtils.isEmpty(situationPmDesc) || "正常".equals(situationPmDesc)){
            pmDescView.setTextColor(Color.parseColor("#000000"));
        }else {
            pmDescView.setTextColor(Color.parseColor("#EF5105"));
        }
        signInView.setText(signInTime);
        signOutView.setText(signOutTime);
    }

    public AttendancePage(Activity activity, boolean isNeedWeightLayoutParams) {
        super(activity, isNeedWeightLayoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attendance;
    }

    public void setCurrentMonth(int year,int month){
        // Moves the visible month to the given year and month; the day value 1 only serves to pick
        // the month.
        calendarView.setCurrentDate(CalendarDay.from(year,month,1));
    }

    public void setMonthChangedListener(OnMonthChangedListener monthChangedListener) {
        this.monthChangedListener = monthChangedListener;
        calendarView.setOnMonthChangedListener(monthChangedListener);
    }

    /**
     * Each call adds one more DotDayDecorator with its own colour and dates, so several colours
     * can mark different sets of days. Decorators added earlier stay in place.
     */
    public void addDayDecorator(List<CalendarDay> dates,final int color) {
        calendarView.addDecorators(new DotDayDecorator(color, dates));
    }

    /**
     * Today's detail is shown at once. The selection listener holds this map, so a later call
     * replaces it.
     */
    public void setAttendanceData(final Map<Integer,Map<String,Object>> attendance){
        bindDayDetail(CalendarDay.today(),attendance);
        calendarView.setOnMonthChangedListener(monthChangedListener);
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                bindDayDetail(date,attendance);
            }
        });
    }

    public void setStatistics(Map<String, Object> attResultMonth, Map<String, Object> attStatistic) {
        // yearmo must be a digit String. Dividing by 100 drops its last two digits, so "123456"
        // gives 1234. The title is that number followed by beginMd-endMd in parentheses.
        monthTitleView.setText(String.format("%d(%s-%s)", Integer.valueOf((String) attResultMonth.get("yearmo")) / 100, attResultMonth.get("beginMd"), attResultMonth.get("endMd")));
        // The counts go through String.valueOf, so a missing key shows the text null instead of
        // throwing.
        lateCountView.setText(String.valueOf(attStatistic.get("lateNum")));
        leaveEarlyCountView.setText(String.valueOf(attStatistic.get("leaveEarlyNum")));
        absentCountView.setText(String.valueOf(attStatistic.get("absentNum")));
        leaveCountView.setText(String.valueOf(attStatistic.get("leaveOrOut")));
    }

    @Override
    public void initViews() {
        prevMonthView = rootView.findViewById(R.id.id_payroll_calendarView_year_month_left);
        nextMonthView = rootView.findViewById(R.id.id_payroll_calendarView_year_month_right);
        monthTitleView = rootView.findViewById(R.id.id_payroll_calendarView_year_month_title);
        amDescView = rootView.findViewById(R.id.id_attendance_am_desc);
        pmDescView = rootView.findViewById(R.id.id_attendance_pm_desc);
        signInView = rootView.findViewById(R.id.id_attendance_sign_in_desc);
        signOutView = rootView.findViewById(R.id.id_attendance_sign_out_desc);
        lateCountView = rootView.findViewById(R.id.id_payroll_statistics_cd);
        leaveEarlyCountView = rootView.findViewById(R.id.id_payroll_statistics_zt);
        absentCountView = rootView.findViewById(R.id.id_payroll_statistics_kg);
        leaveCountView = rootView.findViewById(R.id.id_payroll_statistics_qj);
        calendarView = rootView.findViewById(R.id.id_payroll_calendarView);
        // Runs inside initViews because the base constructor calls initViews before this class's
        // constructor body.
        setupCalendar();
    }

    @Override
    public void bindListeners() {
        prevMonthView.setOnClickListener(this);
        nextMonthView.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    public void setupCalendar() {
        // Today starts selected, which matches the day detail that setAttendanceData shows first.
        calendarView.setSelectedDate(CalendarDay.today());
        calendarView.setWeekDayFormatter(new WeekDayFormatter() {
            @Override
            public CharSequence format(int dayOfWeek) {
                String result = "";
                switch (dayOfWeek) {
                    case Calendar.MONDAY:
                        result = "一";
                        break;
                    case Calendar.TUESDAY:
                        result = "二";
                        break;
                    case Calendar.WEDNESDAY:
                        result = "三";
                        break;
                    case Calendar.THURSDAY:
                        result = "四";
                        break;
                    case Calendar.FRIDAY:
                        result = "五";
                        break;
                    case Calendar.SATURDAY:
                        result = "六";
                        break;
                    case Calendar.SUNDAY:
                        result = "日";
                        break;
                }
                return result;
            }
        });
        // The built-in top bar is hidden; prevMonthView, nextMonthView and monthTitleView take its
        // place. Days outside the month cannot be clicked, so bindDayDetail only receives days of
        // the month on screen.
        calendarView.setTopbarVisible(false);
        calendarView.setAllowClickDaysOutsideCurrentMonth(false);
        calendarView.setTileHeightDp(35);
        calendarView.setVisibility(View.VISIBLE);
    }

    public void refreshCalendar(){
        // Makes the calendar re-run every added decorator over the visible days. Call it after the
        // marked data changes.
        calendarView.invalidateDecorators();
    }
}
