/*
 * Callback for taps on calendar days and for month changes, each given a year, a zero-based month
 * and a day.
 */
package com.client.xrxs.com.xrxsapp.widget.calendarview;

/**
 * Taps and month changes of the calendar in a ScheduleLayout. month is zero-based, as in
 * java.util.Calendar.
 */
public interface CalendarListener {
    void onDateSelected(int year, int month, int dayOfMonth);

    void onMonthChanged(int year, int month, int dayOfMonth);
}
