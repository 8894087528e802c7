/*
 * Turns notification pushes into a system notification or hands them off for forwarding. onMessage
 * parses the push body into a PushNotificationBean and sends forwarded entities to
 * dispatchForward, which acts only for a watch target. All other entities are posted on the
 * galvetro_id channel with a tap intent that opens the map activity. A notification id kept in
 * key-value storage is read before posting and advanced afterward, so successive pushes use
 * different ids instead of replacing one another.
 */
package push.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.prefs.KvUtil;
import app.util2.JsonUtil2;
import com.coloros.findmyphone.R;
import com.coloros.galvetro.basecommon.biz.entity.DeviceType;
import com.coloros.push.api.FindPushType;
import com.coloros.push.api.PushEntity;
import com.oplus.find.bean.PushNotificationBean;
import find.log.LogUtil2;
import push.PushHandler;

public class NotificationExecutor implements PushHandler {
    public Context context;

    public NotificationExecutor(Context context) {
        // Keeping the application context keeps the handler from holding on to whatever
        // short-lived context created it.
        this.context = context.getApplicationContext();
    }

    public final void transmitToWatch(PushNotificationBean pushNotificationBean) {
        LogUtil2.logWarn("FindNotificationExecutor", "watch transmit, notification = " + pushNotificationBean.toString());
        KvUtil.getBoolean("", "pref_key_has_bind_watch", false);
    }

    @Override
    public void onMessage(PushEntity pushEntity) {
        // The entity is dereferenced before any check, so it must be non-null.
        PushNotificationBean pushNotificationBean = JsonUtil2.fromJson(pushEntity.pushBody, PushNotificationBean.class);
        if (pushNotificationBean == null) {
            LogUtil2.logError("FindNotificationExecutor", "dealPush notification is null, pushBody: " + pushEntity.pushBody);
            return;
        }
        LogUtil2.logDebug("FindNotificationExecutor", "deal push contentMsg: " + pushNotificationBean.content + ", forward:" + pushEntity.forward + ",traceId:" + pushEntity.trackId);
        // Forwarded pushes return here and never show a local notification.
        if (pushEntity.forward) {
            dispatchForward(pushEntity, pushNotificationBean);
            return;
        }
        String string = this.context.getString(R.string.aiot_find_push_control_close);
        // "notification" is the NotificationManager system service name.
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this.context.getPackageName(), "com.oplus.findphone.client.map.MapActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil2.logDebug("FindNotificationExecutor", "showCloseNotification packageName: " + this.context.getPackageName() + "  class com.oplus.findphone.client.map.MapActivity");
        // Defaults to 15 when no id has been stored yet.
        int notificationId = KvUtil.getInt("", "notificationId", 15);
        // Request code 0 and an equal intent make each call share one PendingIntent, which
        // FLAG_UPDATE_CURRENT updates rather than duplicates.
        PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder contentIntent = new Notification.Builder(this.context, "galvetro_id").setContentTitle(string).setContentText(pushNotificationBean.content).setWhen(System.currentTimeMillis()).setContentIntent(activity);
        contentIntent.setAutoCancel(true);
        contentIntent.setSmallIcon(R.mipmap.info_setting_icon);
        // Importance 4 is IMPORTANCE_HIGH; the channel must exist before notify on Android O and
        // later, and re-creating it with the same id does not add a second channel.
        notificationManager.createNotificationChannel(new NotificationChannel("galvetro_id", string, 4));
        notificationManager.notify(notificationId, contentIntent.build());
        // Notification ids cycle back to 10 once they pass 20.
        int nextId = notificationId + 1;
        // Example: a stored id of 20 gives 21, which is stored as 10; from the default 15 the
        // sequence runs 15 to 20, then 10, 11 and so on.
        KvUtil.putInt("", "notificationId", nextId > 20 ? 10 : nextId, true);
    }

    public final void dispatchForward(PushEntity pushEntity, PushNotificationBean pushNotificationBean) {
        // Only WATCH targets reach transmitToWatch; other device types are logged and dropped.
        switch (DeviceType.get(pushEntity.forwardTarget)) {
            case WATCH:
                transmitToWatch(pushNotificationBean);
                break;
            default:
                LogUtil2.logWarn("FindNotificationExecutor", "dealPush error, not support deviceType");
                break;
        }
    }

    @Override
    public String getName() {
        return FindPushType.NOTIFICATION.type;
    }
}
