/*
 * Builds, in code, a Sunday-first month grid of six week rows of seven day cells under a row of
 * weekday labels, with the schedule list filling the space below. selectDate is the one place that
 * fills the grid: it writes each cell's number, stores that number as the tag of the cell's frame,
 * marks the selected day and hides the weeks the month does not reach. Taps read the tag back, and
 * flings shift the month; both go through selectDate and then tell the CalendarListener. Height
 * changes of the grid go to the height listener.
 */
package com.client.xrxs.com.xrxsapp.widget.calendarview.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.widget.calendarview.CalendarHeightChangeListener;
import com.client.xrxs.com.xrxsapp.widget.calendarview.CalendarListener;

import java.util.Calendar;

/**
 * 日历加日程列表: a month calendar with the selected day marked (today at first), and under it a
 * ScheduleRecyclerView filling the rest. A tap on a day selects it; a horizontal fling on the
 * calendar shows the previous or next month. Both children are built here, so the layout that
 * holds this view gives it no children.
 */
public class ScheduleLayout extends LinearLayout implements View.OnClickListener {

    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int GREEN = Color.parseColor("#01B4A5");
    private static final int TEXT = Color.parseColor("#333333");

    private LinearLayout calendarLayout;
    /**
     * Six week rows are enough for a 31-day month that starts on Saturday; selectDate hides the
     * rows a shorter month does not reach.
     */
    private LinearLayout[] weekRows = new LinearLayout[6];
    /**
     * The 42 day texts in row-major order: the cell at row r and column c is at r * 7 + c, and
     * column 0 is Sunday.
     */
    private TextView[] dayCells = new TextView[42];
    private ScheduleRecyclerView recyclerView;
    private GestureDetector gestureDetector;
    private CalendarListener calendarListener;
    private CalendarHeightChangeListener heightChangeListener;
    private float density;
    /**
     * Set on each ACTION_DOWN and kept for the rest of that gesture, so a fling that leaves the
     * calendar area still counts.
     */
    private boolean touchOnCalendar;
    /**
     * 选中的日期, month zero-based; the calendar always shows the selected day's month.
     */
    private int year, month, day;

    public ScheduleLayout(Context context) {
        this(context, null);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        density = getResources().getDisplayMetrics().density;
        calendarLayout = new LinearLayout(context);
        calendarLayout.setOrientation(VERTICAL);
        calendarLayout.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            TextView text = newCell(context);
            text.setText(weekDay);
            text.setTextColor(Color.GRAY);
            // Width 0 with weight 1 gives seven equal columns, matching the day cells below.
            header.addView(text, new LayoutParams(0, dp(24), 1));
        }
        calendarLayout.addView(header);
        for (int row = 0; row < 6; row++) {
            weekRows[row] = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                // A square day text centred in its cell, so the selection mark is a circle.
                FrameLayout frame = new FrameLayout(context);
                // The listener sits on the frame, not on the text, so the whole cell can be
                // tapped, and onClick reads the day from the frame's tag.
                frame.setOnClickListener(this);
                TextView cell = newCell(context);
                frame.addView(cell, new FrameLayout.LayoutParams(dp(32), dp(32), Gravity.CENTER));
                dayCells[row * 7 + col] = cell;
                weekRows[row].addView(frame, new LayoutParams(0, dp(36), 1));
            }
            calendarLayout.addView(weekRows[row]);
        }
        addView(calendarLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new ScheduleRecyclerView(context);
        // Height 0 with weight 1 lets the list take all the height the calendar leaves, so the
        // list grows or shrinks as week rows are hidden or shown.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        calendarLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires only when the calendar's height really changes, such as going from a
                // 5-week to a 6-week month, not on every relayout. For example, at density 2, with
                // this view at top 100 px and the calendar bottom at 480 px, the listener gets
                // (100 + 480) / 2 = 290 dp.
                if (heightChangeListener != null && bottom - top != oldBottom - oldTop) {
                    // Counted from the top of this view's parent, so the area covers whatever
                    // sits above this view there too.
                    heightChangeListener.onCalendarHeightChange((getTop() + bottom) / density);
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only if it moved at least 48 dp sideways and was faster
                // horizontally than vertically; with a null e1 no distance can be measured, so it
                // is ignored.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < dp(48)
                        || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling, with negative velocityX, shows the next month; a rightward one
                // shows the previous month.
                changeMonth(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
        // Starts on today, so the grid is filled before the first layout.
        Calendar today = Calendar.getInstance();
        selectDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 2.625, dp(36) is 94.5 + 0.5 = 95.0, which gives
        // 95.
        return (int) (value * density + 0.5f);
    }

    private TextView newCell(Context context) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);
        return cell;
    }

    public ScheduleRecyclerView getScheduleRecyclerView() {
        return recyclerView;
    }

    public void setOnCalendarClickListener(CalendarListener listener) {
        calendarListener = listener;
    }

    public void setOnCalendarHeightChangeListener(CalendarHeightChangeListener listener) {
        heightChangeListener = listener;
    }

    /**
     * Shows the month of the given day and marks that day. No listener is called.
     *
     * @param month zero-based
     */
    public void selectDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so set(year, month, 1) gives exactly the first of
        // the month with nothing carried over.
        calendar.clear();
        calendar.set(year, month, 1);
        // This is the column of day 1 in the Sunday-first grid, from 0 to 6: a month that starts
        // on Wednesday gives DAY_OF_WEEK 4 minus 1 = 3, so dayCells[3] shows 1.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        // Today's colour is used only when the grid shows today's month.
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        for (int i = 0; i < dayCells.length; i++) {
            TextView cell = dayCells[i];
            // With offset 3 and 31 days, cell 0 gets 0 - 3 + 1 = -2 and stays blank, while cell 33
            // gets 31.
            int dayOfMonth = i - offset + 1;
            // Cells are reused across months, so blank ones lose their text, tag and background;
            // the null tag also makes onClick ignore them.
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                ((View) cell.getParent()).setTag(null);
                cell.setBackground(null);
                continue;
            }
            cell.setText(String.valueOf(dayOfMonth));
            ((View) cell.getParent()).setTag(dayOfMonth);
            // The selected day wins over today: it gets the filled circle and white text even when
            // it is today.
            if (dayOfMonth == day) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(GREEN);
                cell.setBackground(circle);
                cell.setTextColor(Color.WHITE);
            } else {
                cell.setBackground(null);
                cell.setTextColor(thisMonth && dayOfMonth == today.get(Calendar.DAY_OF_MONTH) ? GREEN : TEXT);
            }
        }
        // Only the weeks this month touches are shown, so the calendar is 4 to 6 rows high.
        int rows = (offset + days + 6) / 7;
        // (offset + days + 6) / 7 rounds up to whole weeks: offset 0 with 28 days gives 4 rows,
        // offset 3 with 31 days gives 5, and offset 6 with 31 days gives 6.
        for (int row = 0; row < weekRows.length; row++) {
            weekRows[row].setVisibility(row < rows ? VISIBLE : GONE);
        }
    }

    /**
     * Moves by the given number of months, keeping the day where the new month has it.
     */
    private void changeMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The date is moved to day 1 before the months are added, so Calendar cannot roll over,
        // for example from 31 January into March; the wanted day is put back afterwards.
        calendar.set(year, month, 1);
        calendar.add(Calendar.MONTH, months);
        // Clamps the kept day to the new month's length: 31 January plus one month gives min(31,
        // 28) = 28 February in a non-leap year.
        int newDay = Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        selectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), newDay);
        if (calendarListener != null) {
            // Reads the fields that selectDate has just set, so the listener gets the new month
            // and the clamped day.
            calendarListener.onMonthChanged(year, month, day);
        }
    }

    @Override
    public void onClick(View v) {
        // Frames of blank cells carry a null tag, so taps outside the month's days do nothing.
        if (v.getTag() == null) {
            return;
        }
        // Redraws the grid in the same month to move the mark to the tapped day.
        selectDate(year, month, (Integer) v.getTag());
        if (calendarListener != null) {
            calendarListener.onDateSelected(year, month, day);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that starts on the calendar is watched for a fling, day cells included.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // ev.getY() and calendarLayout.getBottom() are both in this view's coordinates, so
            // this tests whether the press lands inside the calendar, weekday row included.
            touchOnCalendar = ev.getY() < calendarLayout.getBottom();
        }
        if (touchOnCalendar) {
            // The detector only watches; super is still called afterwards, so day cells still get
            // their taps.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
