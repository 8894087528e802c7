/*
 * Specialises SystemServiceBase for INotificationManager by setting the inherited serviceName to
 * "notification".
 */
package system;

import android.app.INotificationManager;

import service.SystemServiceBase;

public class NotificationManagerService extends SystemServiceBase<INotificationManager> {
    public NotificationManagerService() {
        serviceName = "notification";
    }
}
