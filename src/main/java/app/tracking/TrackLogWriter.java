/*
 * Writes JSON tracking logs as rows into a table exposed by another content provider. The
 * constructor builds the content URI once from the authority and table name. insertLog copies the
 * head and body objects as strings, adds a sendToAI flag, and reports whether the provider
 * returned a row URI.
 */
package app.tracking;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class TrackLogWriter {

    private static final String AI_TRACK_AUTHORITY = "com.oplus.dcc.provider.TrackContentProvider";
    private static final String AI_TRACK_TABLE = "dwd_sdk_log_inc_h";
    public ContentResolver resolver;
    public Uri uri;

    public TrackLogWriter(Context context) {
        resolver = context.getContentResolver();
        uri = Uri.parse("content://" + AI_TRACK_AUTHORITY + "/" + AI_TRACK_TABLE);
    }

    public boolean insertLog(JSONObject log, boolean sendToAI) {
        if (log == null) {
            return false;
        }
        ContentValues contentValues = new ContentValues();
        JSONObject jsonHead = log.optJSONObject("head");
        JSONObject jsonBody = log.optJSONObject("body");
        // Both parts must be JSON objects; a missing key or a non-object value makes optJSONObject
        // return null, and the log is rejected before any provider call.
        if (jsonHead == null || jsonBody == null) {
            return false;
        }
        contentValues.put("head", jsonHead.toString());
        contentValues.put("body", jsonBody.toString());
        contentValues.put("sendToAI", sendToAI);
        boolean result = false;
        ContentProviderClient client = null;
        try {
            // An unstable client means the provider process dying throws here instead of taking
            // this process down; a null client (no such provider) also throws and leaves result
            // false.
            client = resolver.acquireUnstableContentProviderClient(uri);
            Uri retUri = client.insert(uri, contentValues);
            result = (retUri != null);
        } catch (Exception e) {
            // insert failed, result stays false
        } finally {
            // Closing in finally releases the provider reference on both the success and failure
            // paths.
            if (client != null) {
                client.close();
            }
        }
        return result;
    }
}
