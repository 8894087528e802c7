/*
 * Single process-wide AIDL binder whose accept hands each incoming Bundle straight to the
 * FinderMonitor singleton, which routes it to the registered key collector and track detector.
 */
package com.heytap.finding.finderserver;

import android.os.Bundle;
import android.os.RemoteException;

import com.heytap.finding.IAcceptor;

/** 将收到的消息转交给 FinderMonitor */
class FindingAcceptor extends IAcceptor.Stub {
  private static final String TAG = FindingAcceptor.class.getSimpleName();

  private FindingAcceptor() {}

  public static class Holder {
    private static final FindingAcceptor INSTANCE = new FindingAcceptor();

    private Holder() {}
  }

  public static FindingAcceptor getInstance() {
    return Holder.INSTANCE;
  }

  @Override
  public void accept(Bundle msg) throws RemoteException {
    FinderMonitor.getInstance().receive(msg);
  }
}
