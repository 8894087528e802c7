/*
 * Single-method callback through which LocationProviderRouter's calls hand back a LocationResult.
 */
package location;

import androidx.annotation.NonNull;

public interface LocationResultCallback {
    void onLocationResult(@NonNull LocationResult locationResult);
}
