/*
 * Formats epoch milliseconds as date-time text in a few fixed patterns, and tells whether a time
 * falls on the current local day. Each formatter comes from a per-thread cache keyed by pattern. A
 * SimpleDateFormat, which is not thread-safe, is therefore only used on the thread that created
 * it.
 */
package app.util2;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUtils {

    /**
     * Each thread gets its own empty map on its first get, so no locking is needed. Cached
     * formatters live as long as the thread.
     */
    public static final ThreadLocal<Map<String, SimpleDateFormat>> formatCache = new ThreadLocal<Map<String, SimpleDateFormat>>() {

        @Override
        public Map<String, SimpleDateFormat> initialValue() {
            return new HashMap<String, SimpleDateFormat>();
        }
    };

    /**
     * For example, 1 day gives 86400000.
     */
    public static long daysToMillis(int days) {
        return Duration.ofDays(days).toMillis();
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static SimpleDateFormat getDateTimeMillisFormat() {
        return getSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static String getCurrentDateTimeMillisString() {
        return formatDate(getCurrentTimeMillis(), DateUtils.getDateTimeMillisFormat());
    }

    public static String getCurrentDateTimeString() {
        return formatDate(getCurrentTimeMillis(), DateUtils.getDateTimeFormat());
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @SuppressLint("SimpleDateFormat")
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        Map<String, SimpleDateFormat> formats = formatCache.get();
        SimpleDateFormat format = formats.get(pattern);
        if (format == null) {
            format = new SimpleDateFormat(pattern);
            formats.put(pattern, format);
        }
        return format;
    }

    /**
     * Month and day are not zero-padded, so month 3 and day 5 print as "-3-5" rather than
     * "-03-05".
     */
    public static SimpleDateFormat getShortDateTimeFormat() {
        return getSimpleDateFormat("yyyy-M-d HH:mm:ss");
    }

    /**
     * Compares year and day-of-year in the default time zone, so the same instant can count as
     * today in one zone and not in another.
     */
    public static boolean isSameDay(long timeMillis) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar triggerCalendar = Calendar.getInstance();
        triggerCalendar.setTimeInMillis(timeMillis);
        return triggerCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && triggerCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDateTimeMillis(long timeMillis) {
        return formatDate(timeMillis, DateUtils.getDateTimeMillisFormat());
    }

    public static String formatShortDateTime(long timeMillis) {
        return formatDate(timeMillis, DateUtils.getShortDateTimeFormat());
    }

    public static String formatDateTime(long timeMillis) {
        return formatDate(timeMillis, DateUtils.getDateTimeFormat());
    }

    public static String formatDate(long timeMillis, @NonNull DateFormat format) {
        return format.format(new Date(timeMillis));
    }

}
