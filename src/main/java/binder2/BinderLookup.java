/*
 * Declares a lookup that returns an IBinder for a given name.
 */
package binder2;

import android.os.IBinder;

public interface BinderLookup {
    IBinder getBinder(String name);
}
