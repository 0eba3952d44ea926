/*
 * Marks a fixed set of days on a MaterialCalendarView with a colored dot. The calendar asks
 * shouldDecorate about each day and calls decorate for the days that match.
 */
package com.client.xrxs.com.xrxsapp.widget;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * des: 自定义日期装饰器，为指定的日期添加圆点标记
 */
public class DotDayDecorator implements DayViewDecorator {

    /**
     * Copied into a set so later changes to the caller's collection have no effect. A null
     * collection throws when the set is built.
     */
    private HashSet<CalendarDay> days;
    /**
     * An ARGB color int, passed straight to DotSpan.
     */
    private int color;

    public DotDayDecorator(int color, Collection<CalendarDay> days) {
        this.color = color;
        this.days = new HashSet<>(days);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Every day that matches gets a dot of radius 10 in the given color.
        view.addSpan(new DotSpan(10, color));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        //对于被days收录的日期，shouldDecorate函数使其返回true
        return days.contains(day);
    }
}
