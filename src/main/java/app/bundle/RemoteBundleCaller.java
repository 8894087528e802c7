package app.bundle;

import ipc.RemoteCallback;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

/**
 * 远程Bundle调用器接口
 */
public interface RemoteBundleCaller {
    /**
     * Sends the action with its extras. The reply arrives through the callback, and binder
     * failures surface as RemoteException.
     */
    void callRemote(@NonNull String action, @NonNull Bundle extras, @NonNull RemoteCallback callback) throws RemoteException;
}
