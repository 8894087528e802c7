/*
 * Receives the outcome of a location-report request: either a result map or a FindWorkError.
 */
package app.location2;

import com.oplus.find.error.FindWorkError;

import java.util.Map;

public interface LocationCallback {

    void onSuccess(Map<String, Object> result);

    void onError(FindWorkError error);
}
