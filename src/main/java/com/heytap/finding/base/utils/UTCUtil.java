/*
 * Converts between the current time, epoch timestamps in seconds or milliseconds, and ISO-8601
 * text in UTC using java.time. The two parsing methods log failures through Fog and report them
 * with return values: 0 for null input and -1 when parsing throws.
 */
package com.heytap.finding.base.utils;

import com.heytap.finding.base.FindingError;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoField;

public class UTCUtil {
    private static final String TAG = "UTCUtil";
    /**
     * The text ends in "Z" because the offset is UTC, and it carries a fractional part only when
     * the current time has one.
     */
    public static String getCurrentUtcTime() {
        return OffsetDateTime.now(ZoneOffset.UTC).toString();
    }

    public static long getCurrentUtcTimeSecond() {
        return OffsetDateTime.now(ZoneOffset.UTC).toEpochSecond();
    }
    
    /**
     * Negative values give instants before the epoch; the result is ISO-8601 text ending in "Z".
     */
    public static String timestampMilli2UtcTime(long ms) {
        return Instant.ofEpochMilli(ms).toString();
    }

    public static String timestampSecond2UtcTime(long timestamp) {
        return Instant.ofEpochSecond(timestamp).toString();
    }

    /**
     * The input must carry an offset such as "Z" or "+08:00", or parse throws and -1 is returned.
     * Milliseconds come from whole seconds times 1000, so any fraction is dropped:
     * "...T00:00:01.750Z" gives 1000, not 1750.
     */
    public static long utc2TimestampMilli(String utcTime) {
        try {
            if (utcTime == null) {
                Fog.e(TAG, "utc2TimestampMilli: utc is null");
                return 0;
            }

            OffsetDateTime odt = OffsetDateTime.parse(utcTime);
            if (odt == null) {
                Fog.e(TAG, "utc2TimestampMilli: odt is null");
                return 0;
            }

            return odt.getLong(ChronoField.INSTANT_SECONDS) * 1000L;
        } catch (Exception ex) {
            Fog.printException(TAG, ex);
            Fog.e(TAG, "utc2TimestampMilli: " + FindingError.EOTHUTC);
            return -1;
        }
    }

    /**
     * Same parsing and return codes as utc2TimestampMilli, but returns whole epoch seconds, with
     * any fraction of a second dropped.
     */
    public static long utc2TimestampSecond(String utcTime) {
        try {
            if (utcTime == null) {
                Fog.e(TAG, "utc2TimestampSecond: utc is null");
                return 0;
            }

            OffsetDateTime odt = OffsetDateTime.parse(utcTime);
            if (odt == null) {
                Fog.e(TAG, "utc2TimestampSecond: odt is null");
                return 0;
            }

            return odt.getLong(ChronoField.INSTANT_SECONDS);
        } catch (Exception ex) {
            Fog.printException(TAG, ex);
            Fog.e(TAG, "utc2TimestampSecond: " + FindingError.EOTHUTC);
            return -1;
        }
    }

}
