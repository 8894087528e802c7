/*
 * Exposes the location controller as a static singleton bound to AMapLocationHelper.getInstance()
 * when this class initializes, and declares the callback and controller contracts that helper
 * implements.
 */
package location;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public class LocationControllerHolder {
    /**
     * Initializing here builds the helper singleton the first time this class is loaded.
     */
    public static volatile LocationController instance = AMapLocationHelper.getInstance();

    public static synchronized LocationController getInstance() {
        return instance;
    }

    public interface LocationCallback {
        void onLocationResult(@NonNull LocationResult locationResult);
    }

    public interface LocationController {

        /**
         * register callback to location
         */
        void registerCallback(@NonNull LocationCallback callback);

        /**
         * close the location change.
         */
        void closeLocation();

        /**
         * start the location change
         */
        @WorkerThread
        void startLocation();

        void setLocationInterval(int interval);

        /**
         * unregister callback from location
         */
        void unregisterCallback(@NonNull LocationCallback callback);
    }
}
