/*
 * Builds request IDs of the form type_millis_sequence and rewrites the middle timestamp part into
 * a formatted date for display.
 */
package requestid;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.DateUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class RequestIdHelper {

    /**
     * Shared by all callers; incrementAndGet is atomic, so the first generated ID ends in _1.
     */
    public static final AtomicInteger sequence = new AtomicInteger(0);

    public static String localizeRequestId(@NonNull String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            return "";
        }
        // Takes the text between the first and last underscore. For "5__7" that text is empty, so
        // "" is returned.
        String timestamp = requestId.substring(
                        requestId.indexOf("_") + 1,
                        requestId.lastIndexOf("_"));
        if (TextUtils.isEmpty(timestamp)) {
            return "";
        }
        try {
            // A timestamp that is not a number makes parseLong throw, and the catch turns that
            // into "".
            String date = DateUtils.formatDateTimeMillis(Long.parseLong(timestamp));
            return requestId.replace(timestamp, date);
        } catch (Exception exception) {
            return "";
        }
    }

    public static String generateRequestId(int instructionType) {
        return instructionType + "_" + System.currentTimeMillis() + "_" + sequence.incrementAndGet();
    }
}
