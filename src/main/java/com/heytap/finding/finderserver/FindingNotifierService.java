/*
 * Bound service whose onBind returns the shared FindingAcceptor, so every binding client talks to
 * the same binder; onUnbind only logs and keeps the default return value.
 */
package com.heytap.finding.finderserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.heytap.finding.base.utils.Fog;

public class FindingNotifierService extends Service {
  private final String TAG = FindingNotifierService.class.getSimpleName();

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    Fog.d(TAG, "onBind");
    return FindingAcceptor.getInstance();
  }

  @Override
  public boolean onUnbind(Intent intent) {
    Fog.d(TAG, "onUnbind");
    return super.onUnbind(intent);
  }
}
