/*
 * Keeps per-package entries in an LRU cache sized by CacheConfig.maxSize and checks a caller's
 * token against them. verify passes only when an unexpired entry exists, its token equals the
 * given one, and its stored identity equals the one DeviceIdentity computes now. The signature of
 * the "android" package is fetched lazily and reused by both signature checks.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import app.cache.CacheConfig;
import app.config.PkgInfoEntry;
import app.crypto.DeviceIdentity;
import app.crypto.PackageSignature;

public class PkgInfoCache {
    public final Context context;
    public final LruCache<String, PkgInfoEntry> cache = new LruCache<>(CacheConfig.maxSize);
    public String signature;

    public PkgInfoCache(Context context) {
        this.context = context;
    }

    public PkgInfoEntry getEntry(String packageName) {
        return cache.get(packageName);
    }

    public boolean verify(String packageName, String token) {
        String identity = DeviceIdentity.getIdentity(context, packageName);
        PkgInfoEntry entry = cache.get(packageName);
        if (entry == null || entry.isExpired()) {
            return false;
        }
        if (!TextUtils.equals(token, entry.getToken())) {
            return false;
        }
        return TextUtils.equals(identity, entry.getIdentity());
    }

    public boolean isSignatureValid() {
        if (TextUtils.isEmpty(signature)) {
            // The signature is fetched again while the field is empty, so an empty result is
            // looked up once more on the next call.
            signature = PackageSignature.getSignature(context, "android");
        }
        return TextUtils.equals(signature,
                "72:8E:6B:5E:6D:3F:AA:00:E2:DE:12:CC:46:4D:02:7B:FF:E2:DD:87:32:99:67:F7:20:28:F2:FD:13:C1:22:E9");
    }

    public boolean isSignatureMatch(String expected) {
        if (TextUtils.isEmpty(signature)) {
            signature = PackageSignature.getSignature(context, "android");
        }
        return TextUtils.equals(signature, expected);
    }

    public void putEntry(String packageName, PkgInfoEntry entry, String token) {
        // The entry is reset and touched before it is stored, and it replaces any earlier entry
        // for the same package.
        entry.reset();
        entry.touch();
        entry.setToken(token);
        cache.put(packageName, entry);
    }
}
