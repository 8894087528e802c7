/*
 * Runs a channel request through the subclass's process step, then, when a callback is given,
 * hands that same result to its onSuccess tagged with the stored sender event type, and returns
 * it.
 */
package app.findchannel.operation;

import android.content.Context;

import app.event.EventType;
import app.eventdispatch.DispatchCallback;
import app.result.Result2;

public abstract class AbstractChannelOperation<T, R> implements ChannelOperation<T, R> {
    public EventType sender;

    public AbstractChannelOperation(EventType sender) {
        this.sender = sender;
    }

    @Override
    public Result2<R> execute(Context context, T request, DispatchCallback<R> callback) {
        Result2<R> result = process(context, request);
        // A null callback is allowed; the result is then only returned.
        if (callback != null) {
            callback.onSuccess(sender, result);
        }
        return result;
    }

    public abstract Result2<R> process(Context context, T request);
}
