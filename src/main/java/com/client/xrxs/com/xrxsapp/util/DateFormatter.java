/*
 * Brings server times to minute precision for display.
 */
package com.client.xrxs.com.xrxsapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * A time from the server as "yyyy-MM-dd HH:mm", given either as a timestamp in seconds or as
     * "yyyy-MM-dd HH:mm:ss". Text of another form comes back unchanged, null as "".
     */
    public static String format(String time) {
        if (StringUtils.isEmpty(time)) return "";
        try {
            // Text of digits only is read as seconds and multiplied by 1000, because Date counts
            // milliseconds, so '60' becomes 60000 ms after the epoch. Other text is parsed from
            // its start.
            Date date = StringUtils.isNumeric(time) ? new Date(Long.parseLong(time) * 1000L)
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return format("yyyy-MM-dd HH:mm", date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * A new SimpleDateFormat is made on each call, so no formatter object is shared between
     * threads. Output uses the device's default time zone.
     */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
