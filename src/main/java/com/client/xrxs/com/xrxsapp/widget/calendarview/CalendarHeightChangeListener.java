/*
 * Callback that receives the new height, in dp, of a ScheduleLayout's calendar.
 */
package com.client.xrxs.com.xrxsapp.widget.calendarview;

/**
 * Told when the calendar of a ScheduleLayout takes a new height, in dp.
 */
public interface CalendarHeightChangeListener {
    void onCalendarHeightChange(float height);
}
