/*
 * Pairs a Context with a PkgInfoCache that the constructor builds from that same Context, and
 * exposes both as final public fields.
 */
package app.holder;

import android.content.Context;

import app.storage.PkgInfoCache;

public class ServiceBundle {
    public final Context context;
    public final PkgInfoCache storageManager;

    public ServiceBundle(Context context) {
        this.context = context;
        storageManager = new PkgInfoCache(context);
    }
}
