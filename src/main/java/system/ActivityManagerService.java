/*
 * Specialises SystemServiceBase for IActivityManager by setting the inherited serviceName to
 * "activity".
 */
package system;

import android.app.IActivityManager;

import service.SystemServiceBase;

public class ActivityManagerService extends SystemServiceBase<IActivityManager> {
    public ActivityManagerService() {
        serviceName = "activity";
    }
}
