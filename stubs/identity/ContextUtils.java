/*
 * Stand-in for the OS identity service (identity.ContextUtils), which hands out the device's ids on the vendor's
 * OS only. Here each id is made once per install from Android's ANDROID_ID and the id kind (a name-based UUID),
 * kept in the app's preferences, so it stays the same across a run and differs between installs.
 */
package identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import idtype.IdType;

public final class ContextUtils {

    /** One id of the device. */
    public static final class Identity {
        private final IdType type;
        private final String id;

        Identity(IdType type, String id) {
            this.type = type;
            this.id = id;
        }

        public IdType getType() {
            return type;
        }

        public String getId() {
            return id;
        }
    }

    private static volatile Context appContext;

    private ContextUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isAvailable() {
        return appContext != null;
    }

    /** The device's advertising id (VAID). */
    public static String getDeviceValid(Context context) {
        return getIdentity(context, IdType.AUID).getId();
    }

    public static String getDuid(Context context) {
        return getIdentity(context, IdType.DUID).getId();
    }

    /** The open id of this app (OUID). */
    public static String getOpenId(Context context) {
        return getIdentity(context, IdType.OUID).getId();
    }

    @SuppressLint("HardwareIds")
    public static Identity getIdentity(Context context, IdType type) {
        init(context);
        SharedPreferences prefs = appContext.getSharedPreferences("standin_identity", Context.MODE_PRIVATE);
        String key = "id_" + type.name();
        String id = prefs.getString(key, null);
        if (id == null) {
            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String seed = (androidId == null ? "" : androidId) + ":" + UUID.randomUUID() + ":" + type.name();
            id = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return new Identity(type, id);
    }
}
