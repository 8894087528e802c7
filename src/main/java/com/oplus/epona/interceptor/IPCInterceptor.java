/*
 * A chain step that forwards a request to another process through the IRemoteTransfer binder that
 * EponaRouter holds for the request's component name. When no transfer exists, the request moves
 * on down the chain. Async calls pass a binder callback that relays the remote response to the
 * chain's callback, while sync calls return the response and deliver it at once. A RemoteException
 * on either path is logged and answered with Response.defaultErrorResponse, so the callback still
 * gets a reply.
 */
package com.oplus.epona.interceptor;

import android.os.RemoteException;

import com.oplus.epona.Call$Callback;
import com.oplus.epona.EponaRouter;
import com.oplus.epona.IRemoteTransfer;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Interceptor2;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import logging.LogUtils;

/**
 * Do cross process call
 */
public class IPCInterceptor implements Interceptor2 {
    @Override
    public void intercept(final Chain chain) {
        Request request = chain.request();
        // asInterface gives null when getTransfer returns null, and the check below depends on
        // that.
        IRemoteTransfer remoteTransfer = IRemoteTransfer.Stub.asInterface(
                EponaRouter.getInstance().getTransfer(request.getComponentName()));
        if (remoteTransfer == null) {
            // No remote transfer found, pass the request on along the chain
            chain.proceed();
        } else {
            Call$Callback oriCallback = chain.getCallback();
            try {
                if (chain.isAsync()) {
                    /*
                     * Transfer request to remote component
                     */
                    remoteTransfer.asyncCall(request, new ITransferCallback.Stub() {
                        @Override
                        public void onReceive(Response response) throws RemoteException {
                            oriCallback.onReceive(response);
                        }
                    });
                } else {
                    Response response = remoteTransfer.call(request);
                    oriCallback.onReceive(response);
                }
            } catch (RemoteException ex) {
                LogUtils.e("Epona->IPCInterceptor", "fail to call %s#%s and exception is %s",
                        request.getComponentName(), request.getActionName(), ex.toString());
                oriCallback.onReceive(Response.defaultErrorResponse());
            }
        }
    }
}
