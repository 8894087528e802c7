/*
 * Channel operation that ignores its request intent, asks the context's app logic provider to
 * start BLE broadcasting, and returns success with no data once that call returns.
 */
package app.find.command;

import android.content.Context;
import android.content.Intent;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import find.provider.FindProviders;

public class ActionCommandA extends AbstractChannelOperation<Intent, Void> {

    public ActionCommandA(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Intent request) {
        FindProviders.getAppLogicProvider(context).startBleBroadcast(context);
        return Result2.success(null);
    }
}
