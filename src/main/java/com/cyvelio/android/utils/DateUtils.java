/*
 * Turns timestamps in a fixed UTC pattern, with milliseconds and a literal Z, into either elapsed
 * milliseconds or display text in the device's default time zone. Each method parses with its own
 * SimpleDateFormat set to UTC. Each treats unparseable text as a soft failure: the elapsed-time
 * method returns 0 and the display method returns an empty string.
 */
package com.cyvelio.android.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Returns the current time minus the parsed instant, in milliseconds. A timestamp 90 seconds
     * old gives 90000, and a future one gives a negative value.
     */
    public static long getTimePassedSinceUTCDate(final String utcDateStr) {

        long timePassedToReturn = 0;

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // UTC zone is needed because the trailing Z is matched as literal text rather than read as
        // a zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));


        Date agoDate = null;
        try {
            agoDate = format.parse(utcDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        if(agoDate != null) {
            timePassedToReturn = new Date().getTime() - agoDate.getTime();
        }

        return timePassedToReturn;

    }

    /**
     * Formats a UTC timestamp for display in the device's default time zone. The same calendar day
     * gives only the time, the same year gives month, day and time, and an older date gives month,
     * day and year. Text that does not parse gives an empty string.
     */
    public static String getTimeFromUTCDate(Context context, final String utcDateStr)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date agoDate = null;
        try {
            agoDate = format.parse(utcDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (agoDate == null) {
            return "";
        }
        // Calendar.getInstance uses the default zone and locale, so the same-day and same-year
        // checks below compare local dates, not UTC dates.
        Calendar ago = Calendar.getInstance();
        ago.setTime(agoDate);
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        String displayDate;

        // Calendar.HOUR runs from 0 to 11, so midnight and noon show as 12, and minutes are
        // zero-padded. For example, a local time of 00:05 renders as "12 : 05 AM".
        if(now.get(Calendar.DATE) == ago.get(Calendar.DATE) && now.get(Calendar.MONTH) == ago.get(Calendar.MONTH) && now.get(Calendar.YEAR) == ago.get(Calendar.YEAR))
            displayDate = String.valueOf(ago.get(Calendar.HOUR) == 0 ? 12 : ago.get(Calendar.HOUR)) + " : " + String.format("%02d", ago.get(Calendar.MINUTE)) + (ago.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM");
        else if(now.get(Calendar.YEAR) == ago.get(Calendar.YEAR))
            displayDate = ago.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale) + " " + ago.get(Calendar.DATE) + ", " + String.valueOf(ago.get(Calendar.HOUR) == 0 ? 12 : ago.get(Calendar.HOUR)) + " : " + String.format("%02d", ago.get(Calendar.MINUTE)) + (ago.get(Calendar.AM_PM) == Calendar.AM ? " AM" : " PM");
        else displayDate = ago.getDisplayName(Calendar.MONTH, Calendar.LONG, context.getResources().getConfiguration().locale) + " " + ago.get(Calendar.DATE) + ", " + ago.get(Calendar.YEAR);

        return displayDate;
    }
}
