/*
 * Forwards location operations to the ILocationProvider registered under /find_location/api. It
 * looks the provider up through FindRouter again on every call and keeps no reference. Each method
 * is a one-line delegation.
 */
package location;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.coloros.findmyphone.location.interfaces.ILocationProvider;
import com.coloros.findmyphone.router.FindRouter;

public class LocationProviderRouter {

    public static ILocationProvider getProvider(Context context) {
        return FindRouter.getProvider("/find_location/api", ILocationProvider.class, context);
    }

    /**
     * Calls the provider's requestLocation, the same call requestLocation makes; observeLocation
     * is the method that reaches the provider's queryLocation.
     */
    public static void queryLocation(Context context, @NonNull DeviceRequest request, @NonNull LocationResultCallback callback) {
        getProvider(context).requestLocation(request, callback);
    }

    public static void requestLocation(Context context, @NonNull DeviceRequest request, @NonNull LocationResultCallback callback) {
        getProvider(context).requestLocation(request, callback);
    }

    public static void observeLocation(Context context, @NonNull DeviceRequest request, @NonNull LocationResultCallback callback) {
        getProvider(context).queryLocation(request, callback);
    }

    public static void releaseProvider(Context context) {
        getProvider(context).release();
    }

    /**
     * Marked for worker threads; asks the provider to refresh its location.
     */
    @WorkerThread
    public static void initProvider(Context context) {
        getProvider(context).refreshLocation();
    }
}
