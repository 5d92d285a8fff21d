package com.norvelin.reflect_android.util;

import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeParseException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The backend's timestamps are ISO-8601 in UTC, e.g. "2026-12-17T18:30:00.000Z".
 */
public class DateUtil {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static Date stringToDate(String string) {
        if (string == null) return null;
        try {
            return utcFormat().parse(string);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date) {
        return utcFormat().format(date);
    }

    /**
     * Reads the zone the text carries ("Z" or an offset such as "+01:00").
     */
    public static Date stringToTimeZoneDate(String string) {
        if (string == null) return null;
        try {
            return DateTimeUtils.toDate(OffsetDateTime.parse(string).toInstant());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public static long timeUntil(Date date) {
        return date.getTime() - System.currentTimeMillis();
    }

    /**
     * Countdown text, e.g. "Starts in 02:05:09", with days in front when a day or more is left.
     */
    public static String timeUntilFormat(Date date) {
        long seconds = Math.max(0, timeUntil(date)) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60);
        if (days > 0) {
            return String.format(Locale.getDefault(), "Starts in %dd %s", days, time);
        }
        return "Starts in " + time;
    }

    public static Date zeroOutToDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date zeroOutToMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(zeroOutToDay(date));
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    /**
     * Rounded, so a daylight-saving hour in between still counts as whole days.
     */
    public static int daysBetween(Date start, Date end) {
        return (int) Math.round((end.getTime() - start.getTime()) / (double) DAY_MS);
    }

    public static int getDaysInMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Workout date as shown in the lists, e.g. "Dec 17, 2026 at 6:30 PM".
     */
    public static String workoutDateFormat(Date date) {
        return new SimpleDateFormat("MMM d, yyyy 'at' h:mm a", Locale.getDefault()).format(date);
    }

    /**
     * One-on-one session start as shown in its row and its booking dialog, e.g. "Dec 18, 2:00 PM".
     */
    public static String sessionDateFormat(Date date) {
        return new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date);
    }
}
