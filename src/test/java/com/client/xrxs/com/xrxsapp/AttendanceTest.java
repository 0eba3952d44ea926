/*
 * Tests the attendance calendar screen against the test server. Each test logs in and reaches the
 * screen through the Job tab tile. It then compares what is shown with the server's answer to the
 * app's own PayrollService call for the same month: the title, the monthly counts, a coloured dot
 * under each day, and one day's detail. Helpers find the calendar's day cells by walking the view
 * tree and reading each DayView's date reflectively, and convert between java.time and
 * CalendarDay, whose month is zero based. Every month change shows a progress dialog, and the
 * tests wait for it to close before checking.
 */
package com.client.xrxs.com.xrxsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.xrxs.com.xrxsapp.activity.AttendanceActivity;
import com.client.xrxs.com.xrxsapp.activity.MainActivity;
import com.client.xrxs.com.xrxsapp.api.PayrollService;
import com.client.xrxs.com.xrxsapp.api.RetrofitFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends AppTestSupport {

    /** Dot colours by situation -1 (abnormal), 0 (none), 1 (normal), 2 (made up). */
    private static final String[] DOTS = {"#EF5105", null, "#6CB01D", "#FFC059"};

    /** Opens the calendar as a user does, by the Job tab's "我的考勤" tile. */
    private static AttendanceActivity openCalendar(MainActivity main, View job) {
        // Row 1 of the Job tab list is expected to be the attendance tile. The assertion fails the
        // test if the order changes.
        View tile = row(job.findViewById(R.id.recyclerView), 1);
        assertTrue(visibleTexts(tile).contains("我的考勤"));
        tile.performClick();
        AttendanceActivity page = follow(main);
        // Opening the screen loads the month behind a progress dialog, so the page is returned
        // only after that load ends.
        waitForProgress();
        return page;
    }

    private static String text(AttendanceActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static MaterialCalendarView calendar(AttendanceActivity page) {
        return page.findViewById(R.id.id_payroll_calendarView);
    }

    /** The day cell the user sees for this date (cells of other months stay hidden). */
    private static TextView cell(View root, CalendarDay day) {
        // Groups are searched depth first, and only leaf views are checked as candidate cells.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = cell(((ViewGroup) root).getChildAt(i), day);
                if (found != null) return found;
            }
        } else if (root.getClass().getSimpleName().equals("DayView") && root.getVisibility() == View.VISIBLE) {
            try {
                // The date is read through the public getDate method by reflection, so the test
                // needs no compile-time reference to DayView.
                java.lang.reflect.Method date = root.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (day.equals(date.invoke(root))) return (TextView) root;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    /** The colour of the dot drawn under the day, or null without one. */
    private static Integer dot(AttendanceActivity page, CalendarDay day) throws Exception {
        CharSequence label = cell(calendar(page), day).getText();
        // The dot is a DotSpan on the cell's label. A label that is not Spanned has no spans and
        // therefore no dot.
        DotSpan[] dots = label instanceof Spanned ? ((Spanned) label).getSpans(0, label.length(), DotSpan.class) : new DotSpan[0];
        if (dots.length == 0) return null;
        Field color = DotSpan.class.getDeclaredField("color");
        color.setAccessible(true);
        // The last span is taken, so when several dots are present the one added most recently
        // decides. Its colour comes from DotSpan's declared field "color".
        return (Integer) color.get(dots[dots.length - 1]);
    }

    private static CalendarDay day(LocalDate d) {
        // CalendarDay months are zero based: 2018-03-20 becomes from(2018, 2, 20).
        return CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /** The screen shows the stand-in's answer for the month: statistics, and a dot per workday by its situation. */
    private static void assertShowsMonth(AttendanceActivity page, YearMonth month) throws Exception {
        // The month is encoded as yyyymm: March 2018 is 2018 * 100 + 3 = 201803. The screen's data
        // is checked against the same call made in blocking form.
        String body = RetrofitFactory.createService(PayrollService.class)
                .getAttendanceRecordList(month.getYear() * 100 + month.getMonthValue()).toBlocking().first();
        JsonNode data = new ObjectMapper().readTree(body).get("data");
        JsonNode stats = data.get("attendanceStatistics");
        assertEquals(stats.get("lateNum").asText(), text(page, R.id.id_payroll_statistics_cd));
        assertEquals(stats.get("leaveEarlyNum").asText(), text(page, R.id.id_payroll_statistics_zt));
        assertEquals(stats.get("absentNum").asText(), text(page, R.id.id_payroll_statistics_kg));
        assertEquals(stats.get("leaveOrOut").asText(), text(page, R.id.id_payroll_statistics_qj));
        for (JsonNode r : data.get("records")) {
            // A non-workday maps to index 1 (no dot). A workday maps to situation + 1: for
            // example, -1 gives index 0, the abnormal colour, and 2 gives index 3.
            String colour = DOTS[r.get("isWorkday").asInt() == 0 ? 1 : r.get("situation").asInt() + 1];
            Integer expected = colour == null ? null : Color.parseColor(colour);
            // The failure message names the day, e.g. "2018-03-5", so a mismatch points to a cell.
            assertEquals(month + "-" + r.get("date"), expected, dot(page, day(month.atDay(r.get("date").asInt()))));
        }
    }

    /** The n-th workday before today, as the stand-in seeds its clock-ins. */
    private static LocalDate workdaysAgo(int n) {
        LocalDate d = LocalDate.now();
        for (; n > 0; n--) {
            // Saturdays and Sundays (day-of-week values 6 and 7) are skipped, and today is never
            // counted. From a Monday, n = 1 gives the previous Friday.
            do d = d.minusDays(1); while (d.getDayOfWeek().getValue() > 5);
        }
        return d;
    }

    private static void waitForProgress() {
        // The latest dialog is taken to be the progress dialog, so this must be called right after
        // the action that opened it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    /** Goes back with the month arrow to the day's month if needed, taps the day; returns its AM, PM, in and out. */
    private static String detail(AttendanceActivity page, LocalDate d) {
        // This only steps backwards, so callers pass days in the shown month or earlier.
        while (YearMonth.from(d).isBefore(shown(page))) {
            page.findViewById(R.id.id_payroll_calendarView_year_month_left).performClick();
            waitForProgress();
        }
        // Tapping the cell fills the four detail fields read below. The cell lookup relies on the
        // day's month being shown after the loop above.
        cell(calendar(page), day(d)).performClick();
        return text(page, R.id.id_attendance_am_desc) + "/" + text(page, R.id.id_attendance_pm_desc) + "/"
                + text(page, R.id.id_attendance_sign_in_desc) + "/" + text(page, R.id.id_attendance_sign_out_desc);
    }

    private static String title(YearMonth m) {
        // Builds the expected title; for March 2018 it is "2018(03-01-03-31)".
        return m.getYear() + String.format("(%02d-01-%02d-%02d)", m.getMonthValue(), m.getMonthValue(), m.lengthOfMonth());
    }

    private static YearMonth shown(AttendanceActivity page) {
        CalendarDay current = calendar(page).getCurrentDate();
        // The + 1 turns the calendar's zero-based month into a YearMonth month.
        return YearMonth.of(current.getYear(), current.getMonth() + 1);
    }

    @Test
    public void calendarShowsClockInMonthDayAndPreviousMonth() throws Exception {
        MainActivity main = login(MOBILE);
        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // A GPS position and the runtime permissions are set up front, so clocking in asks nothing
        // and can succeed.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(113.9423);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        View job = WorkbenchTest.jobPage(main);
        job.findViewById(R.id.ll_clock).performClick();
        // String.valueOf turns "no toast yet" (null) into "null", so startsWith can be called
        // before any toast appears.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("打卡成功，打卡时间 "));
        // The time after the prefix is kept, to compare with the day's sign-in field.
        String time = ShadowToast.getTextOfLatestToast().substring("打卡成功，打卡时间 ".length());

        AttendanceActivity page = openCalendar(main, job);
        YearMonth month = YearMonth.now();
        assertEquals(title(month), text(page, R.id.id_payroll_calendarView_year_month_title));
        // Today's detail shows at once: the clock-in just made, on a workday (the calendar leaves out other days).
        boolean workday = LocalDate.now().getDayOfWeek().getValue() <= 5;
        // On Saturday or Sunday the sign-in field is expected to be empty.
        assertEquals(workday ? time : "", text(page, R.id.id_attendance_sign_in_desc));
        assertShowsMonth(page, month);

        // The previous workday carries the server's seeded normal sign-in and sign-out.
        assertEquals("正常/正常/08:52/18:05", detail(page, workdaysAgo(1)));
        // detail may already have moved back when the previous workday fell in last month. The
        // loop therefore checks the shown month instead of clicking once.
        while (!shown(page).isBefore(month)) {
            page.findViewById(R.id.id_payroll_calendarView_year_month_left).performClick();
            waitForProgress();
        }
        assertShowsMonth(page, month.minusMonths(1));
    }

    @Test
    public void failedLoadEmptyNextMonthAndDayWithOnlySignIn() throws Exception {
        MainActivity main = login(MOBILE);
        View job = WorkbenchTest.jobPage(main);
        ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network info the app sees no connection, so the first load fails with an
        // error toast.
        shadowOf(network).setActiveNetworkInfo(null);
        AttendanceActivity page = openCalendar(main, job);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误"));

        // Back online, the calendar's own move to the next month loads it: nothing refuses a month
        // past the current one, and a month without records shows no dot and zero counts.
        shadowOf(network).setActiveNetworkInfo(online);
        // The widget is moved directly rather than through the arrow, to check that its own month
        // change triggers a load.
        calendar(page).goToNext();
        YearMonth next = YearMonth.now().plusMonths(1);
        // The title changing is the sign that the next month's answer has been applied.
        waitUntil(() -> title(next).equals(text(page, R.id.id_payroll_calendarView_year_month_title)));
        assertEquals("0/0/0/0", text(page, R.id.id_payroll_statistics_cd) + "/" + text(page, R.id.id_payroll_statistics_zt)
                + "/" + text(page, R.id.id_payroll_statistics_kg) + "/" + text(page, R.id.id_payroll_statistics_qj));
        // The server holds no records for next month, so no day may carry a dot.
        for (int d = 1; d <= next.lengthOfMonth(); d++) assertNull(dot(page, day(next.atDay(d))));

        // The sixth workday back is seeded with a sign-in only, so the afternoon reads as missing
        // and sign-out is empty.
        assertEquals("正常/缺卡/08:58/", detail(page, workdaysAgo(6)));
    }
}
