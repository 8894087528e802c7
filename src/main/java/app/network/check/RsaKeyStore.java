/*
 * Stores and reads an RSA public key string in private SharedPreferences through a lazily created
 * singleton. getInstance uses double-checked locking on the volatile instance, so the first
 * caller's context is the one kept.
 */
package app.network.check;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * rsa pub key 存储与获取
 */
public class RsaKeyStore {

  public SharedPreferences preferences;
  public SharedPreferences.Editor editor;
  public Context context;
  public static volatile RsaKeyStore instance;

  public RsaKeyStore(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences("find_net_request", Context.MODE_PRIVATE);
    editor = preferences.edit();
  }

  public static RsaKeyStore getInstance(Context context) {
    if (instance == null) {
      synchronized (RsaKeyStore.class) {
        if (instance == null) {
          instance = new RsaKeyStore(context);
        }
      }
    }
    return instance;
  }

  public String getPublicKey() {
    // Returns an empty string when no key has been saved.
    return preferences.getString("key_rsa_pubkey", "");
  }

  public void savePublicKey(String key) {
    editor.putString("key_rsa_pubkey", key);
    // commit writes synchronously, blocking the calling thread until the disk write finishes.
    editor.commit();
  }
}
