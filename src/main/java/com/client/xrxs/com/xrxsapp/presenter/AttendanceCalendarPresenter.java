/*
 * Loads one month of attendance records from the payroll service and paints them onto a calendar
 * page. Working days are colored by their check-in outcome, and the page also gets per-day details
 * and monthly statistics. init creates the page, registers this object as both month listener and
 * response callback, and requests the current month. The year and month fields hold the month on
 * screen and are shared by every path. The arrow methods change them and move the calendar, the
 * month-change listener requests that month, and onSuccess renders a reply only if it belongs to
 * them.
 */
package com.client.xrxs.com.xrxsapp.presenter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;

import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.client.xrxs.com.xrxsapp.callback.ResponseCallback;
import com.client.xrxs.com.xrxsapp.common.ToastHelper;
import com.client.xrxs.com.xrxsapp.view.AttendancePage;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendanceCalendarPresenter extends BasePresenter implements ResponseCallback,
        com.prolificinteractive.materialcalendarview.OnMonthChangedListener {

    /**
     * Created in init, which BasePresenter's constructor calls, so it exists once construction
     * returns.
     */
    private AttendancePage view;
    private int year;
    /**
     * Zero-based month as CalendarDay gives it, so requests add one: month index 2 of year Y is
     * sent as Y*100+3.
     */
    private int month;

    /**
     * Nothing more is needed here, because init has already built the page and sent the first
     * request.
     */
    public AttendanceCalendarPresenter(Activity activity) {
        super(activity);

    }

    //渲染出考勤日历
    private void renderAttendance(Map<String, Object> data, int year, int month) {
        // With null data only the calendar moves to the month; the progress dialog stays open until
        // the reply to the month change this sets off, since only the non-null branch dismisses it.
        view.setCurrentMonth(year, month);
        if (data != null) {
            // Both maps are passed to the page as they are; only records drives the calendar
            // marks.
            Map<String, Object> attendanceMDProperty = (Map<String, Object>) data.get("attendanceMd");
            Map<String, Object> attendanceStatistics = (Map<String, Object>) data.get("attendanceStatistics");
            List<CalendarDay> abnormalDays = new ArrayList<>();
            List<CalendarDay> normalDays = new ArrayList<>();
            List<CalendarDay> fillDays = new ArrayList<>();
            ArrayMap<Integer, Map<String, Object>> attendanceDayInfo = new ArrayMap<>();

            ArrayList<Map<String, Object>> records = (ArrayList<Map<String, Object>>) data.get("records");
            for (Map<String, Object> attendanceInfo : records) {
                Integer situation = (Integer) attendanceInfo.get("situation");
                Integer isWorkingDay = (Integer) attendanceInfo.get("isWorkday");
                int monthStatus = (int) attendanceInfo.get("monthStatus");
                // Only rows with monthStatus 0 on a working day are kept; any other row gets
                // neither a detail entry nor a color.
                if (monthStatus == 0 && isWorkingDay != 0) {
                    // Keyed by day of month, so a second row for the same date replaces the first.
                    attendanceDayInfo.put((Integer) attendanceInfo.get("date"), attendanceInfo);
                    // A kept row whose situation is not -1, 1 or 2 stays in the detail map but
                    // gets no color.
                    if (situation == -1) {//异常
                        abnormalDays.add(CalendarDay.from(year, month, (int) attendanceInfo.get("date")));
                    } else if (situation == 1) {//成功
                        normalDays.add(CalendarDay.from(year, month, (int) attendanceInfo.get("date")));
                    } else if (situation == 2) {//补签
                        fillDays.add(CalendarDay.from(year, month, (int) attendanceInfo.get("date")));
                    }
                }
            }
            // The page receives details for every kept day, colored or not.
            view.setAttendanceData(attendanceDayInfo);
            view.setStatistics(attendanceMDProperty, attendanceStatistics);

            //有需要标记的日期时刷新日历
            if ((abnormalDays.size() != 0 || normalDays.size() != 0 || fillDays.size() != 0)) {
                // The refresh comes before the decorators and only when at least one day will be
                // marked.
                view.refreshCalendar();
            }
            // Each color is added only for a non-empty list: orange-red for abnormal days, green
            // for normal ones and amber for filled-in ones.
            if (abnormalDays.size() != 0) {
                view.addDayDecorator(abnormalDays, Color.parseColor("#EF5105"));
            }
            if (normalDays.size() != 0) {
                view.addDayDecorator(normalDays, Color.parseColor("#6CB01D"));
            }
            if (fillDays.size() != 0) {
                view.addDayDecorator(fillDays, Color.parseColor("#FFC059"));
            }
            view.dismissProgressDialog();
        }
    }

    @Override
    public void init() {
        view = new AttendancePage(activity, true);
        view.showProgressDialog("加载中...");
        view.setMonthChangedListener(this);
        setCallback(this);
        // The first load is for today's month.
        CalendarDay calendarDay = CalendarDay.today();
        year = calendarDay.getYear();
        month = calendarDay.getMonth();

        // Both requests in this class use tag 10004; onSuccess does not look at the tag.
        request(RetrofitFactory.createService(PayrollService.class)
                .getAttendanceRecordList(year * 100 + month + 1), 10004);
    }


    @Override
    public void onSuccess(int requestCode, ArrayMap<String, Object> data) {
        // A reply whose attendanceMd.yearmo is not the month now shown (the user moved on before it
        // came) is dropped, since the shown month's own reply follows; the rest render for it.
        if (data != null && !String.valueOf(year * 100 + month + 1)
                .equals(((Map<String, Object>) data.get("attendanceMd")).get("yearmo"))) {
            return;
        }
        // A null reply only moves the calendar to the stored month.
        renderAttendance(data, year, month);
    }

    @Override
    public void onFailure(int requestCode, Integer code, String message) {
        view.dismissProgressDialog();
        // Code 2006 closes the dialog without a toast; any other code, including 9999 for no
        // network, shows the code and message.
        if (code != 2006) {
            ToastHelper.makeToast("错误" + code + ",message:" + message, activity).show();
        }
    }

    @Override
    public void onError(int requestCode, Throwable e) {
        view.dismissProgressDialog();
        ToastHelper.makeToast("网络开小差了，请稍候重试", activity).show();
        com.logger.Logger.debug("异常:" + e.getMessage());
    }

    @Override
    public void onDataLoaded(int requestCode, List datas) {

    }

    //监听日历变化，重新加载考勤日历
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // The shown month is stored first so onSuccess can match replies to it and the arrow
        // methods step from it.
        year = date.getYear();
        month = date.getMonth();
        request(RetrofitFactory.createService(PayrollService.class)
                .getAttendanceRecordList(year * 100 + month + 1), 10004);
    }

    //下一个月
    public void nextMonth() {
        // Wraps 11 to 0 and bumps the year. Moving the calendar fires onMonthChanged, which loads
        // the new month.
        month++;
        if (month > 11) {
            year++;
            month = 0;
        }
        view.showProgressDialog("加载中...");
        //월달이 바뀌면서 데이터가 없어서 null을 설정
        renderAttendance(null, year, month);
    }

    //上一个月
    public void previousMonth() {
        // Wraps 0 back to 11 and lowers the year, then moves the calendar the same way as
        // nextMonth.
        month--;
        if (month < 0) {
            year--;
            month = 11;
        }
        view.showProgressDialog("加载中...");
        renderAttendance(null, year, month);
    }

    public AttendancePage getView() {
        return view;
    }
}
