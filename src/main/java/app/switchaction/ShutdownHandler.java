/*
 * Forwards a shutdown event to the app logic provider and reports success, ignoring its data
 * argument. Any exception from the provider propagates to the caller.
 */
package app.switchaction;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import find.provider.FindProviders;

/**
 * 关机事件 Handler
 * <p>
 * 处理关机事件，调用对应的 Provider 关机接口。
 */
public class ShutdownHandler extends AbstractChannelOperation<Void, Void> {

    public ShutdownHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Void data) {
        FindProviders.getAppLogicProvider(context).shutdown(context);
        return Result2.success(null);
    }
}
