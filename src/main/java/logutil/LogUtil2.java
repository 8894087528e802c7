/*
 * Writes Android info logs under tags built as prefix::displayName::tag. logInfo writes only while
 * logLevel is above Log.DEBUG, which the ERROR default meets.
 */
package logutil;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LogUtil2 {
  public static int logLevel;

  private static String tagPrefix = ""; // default: none

  private static Map<String, String> tagNames = new HashMap<>();

  static {
    logLevel = Log.ERROR;
  }

  private static String getTag(String tag) {
    // A tag never registered gives the text null in the middle, so with the empty prefix "Net"
    // becomes "::null::Net".
    return tagPrefix + "::" + tagNames.get(tag) + "::" + tag;
  }

  public static void logInfo(String tag, String message) {
    String tagText = getTag(tag);
    if (logLevel > Log.DEBUG) {
      Log.i(tagText, message);
    }
  }


  public static void registerTag(String tag, String displayName) {
    // The first display name registered for a tag wins, and later calls for that tag are ignored.
    if (tagNames.containsKey(tag)) {
      return;
    }
    tagNames.put(tag, displayName);
  }
}
