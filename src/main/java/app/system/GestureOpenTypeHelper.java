/*
 * Controls a gesture open-type switch kept in a gesture-guide content provider, behind one lazily
 * created instance. isGestureOpened reads the open_type column of the row with id 1.
 * setGestureOpenType updates the provider and, only if a row changed, copies the state into
 * Settings.Secure and notifies observers of the URI. enable and disable pass 1 and 0, and any
 * failure, including a missing provider, ends in false.
 */
package app.system;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.prefs.KvUtil;
import app.util2.ColorOsVersion;
import find.log.LogUtil2;

public class GestureOpenTypeHelper {

  // static class Holder
  public static class InstanceHolder {
    // 步骤2：创建静态的本类的实例
    public final static GestureOpenTypeHelper instance = new GestureOpenTypeHelper();

    // 步骤3：创建并返回本类的实例的静态方法
    public static GestureOpenTypeHelper getInstance() {
      return InstanceHolder.instance;
    }
  }

  // 步骤1：将构造器私有化，不允许外界直接创建对象
  private GestureOpenTypeHelper() {}

  // 步骤3：创建并返回本类的实例的静态方法
  public static GestureOpenTypeHelper getInstance() {
    return InstanceHolder.getInstance();
  }

  /**
   * 关闭开启方式
   */
  public boolean disableGestureOpenType(Context context) {
    final boolean result = setGestureOpenType(context, 0);
    LogUtil2.logDebug("SystemGestureOpenTypeHelper", "close GestureOpenType, result:" + result);
    return result;
  }

  /**
   * The authority is chosen once, when the class is initialised, from the ColorOS version check,
   * and stays fixed for the life of the process.
   */
  public static final Uri uri = Uri.parse(ColorOsVersion.isColorOs113OrLater() ? "content://com.oplus.gestureguide/black/setting" : "content://com.oppo.gestureguide/black/setting");

  /**
   * 开启方式是否开启
   */
  public boolean isGestureOpened(@NonNull Context context) {
    // -1 is the fallback when the provider, row or column is missing, so each of those cases
    // returns false.
    int gestureGuideCustomEnable = -1;

    // try-with-resources closes the cursor on every path, including when an exception is caught
    // below.
    try (Cursor cursor = context.getContentResolver().query(uri, null, "id = " + "1", null, null)) {
      // A null cursor (provider not found) or an empty result leaves the fallback of -1 in place.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        int index = cursor.getColumnIndex("open_type");
        // getColumnIndex returns -1 when the result has no open_type column.
        if (index >= 0) {
          gestureGuideCustomEnable = cursor.getInt(index);
        } else {
          LogUtil2.logError("SystemGestureOpenTypeHelper", "isOpened, index < 0.");
        }
      }
    } catch (Exception e) {
      LogUtil2.logError("SystemGestureOpenTypeHelper", "isOpened, e:" + e);
    }

    LogUtil2.logDebug("SystemGestureOpenTypeHelper", "isOpened, gestureGuideCustomEnable = " + gestureGuideCustomEnable);

    // Only exactly 1 counts as opened; 0, -1 and any other value read as closed.
    return gestureGuideCustomEnable == 1;
  }


  /**
   * 启动开启方式
   */
  public boolean enableGestureOpenType(@NonNull Context context) {
    final boolean result = setGestureOpenType(context, 1);
    LogUtil2.logDebug("SystemGestureOpenTypeHelper", "open GestureOpenType, result:" + result);
    return result;
  }

  public final boolean setGestureOpenType(@NonNull Context context, int state) {
    try {
      ContentValues values = new ContentValues();
      // The update below passes no selection, so the provider decides which rows change; the
      // values carry id 1 and select_type -1 along with the new open_type.
      values.put("id", 1);
      values.put("open_type", state);
      values.put("select_type", Integer.valueOf(-1));
      ContentResolver contentResolver = context.getContentResolver();
      int retU = contentResolver.update(uri, values, null, null);
      // retU is the count of updated rows; at 0, for example on an empty table, nothing else is
      // written and false is returned, so the Secure setting changes only after the provider
      // accepted the update.
      if (retU > 0) {
        Settings.Secure.putInt(contentResolver, KvUtil.gestureOpenType, state);
        // Observers are notified after both writes, so when they react, the provider and the
        // Secure setting already hold the new state.
        contentResolver.notifyChange(uri, null);
        return true;
      }

    } catch (Exception e) {
      LogUtil2.logError("SystemGestureOpenTypeHelper", "setGestureGuideCustomEnabled, e = " + e);
    }
    return false;
  }
}
