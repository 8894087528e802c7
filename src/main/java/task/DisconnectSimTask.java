/*
 * Channel operation that takes no input and asks the app logic provider to stop advertising for
 * the given context. It returns success once that call returns, without checking any outcome.
 */
package task;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import find.provider.FindProviders;

public class DisconnectSimTask extends AbstractChannelOperation<Void, Void> {

    public DisconnectSimTask(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Void param) {
        FindProviders.getAppLogicProvider(context).stopAdvertise(context);
        return Result2.success(null);
    }
}
