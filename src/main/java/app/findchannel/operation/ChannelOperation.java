/*
 * Contract for running a typed request with a context, returning a result and optionally notifying
 * a dispatch callback.
 */
package app.findchannel.operation;

import android.content.Context;

import app.eventdispatch.DispatchCallback;
import app.result.Result2;

public interface ChannelOperation<T, R> {

    Result2<R> execute(Context context, T request, DispatchCallback<R> callback);
}
