/*
 * Channel operation that ignores its Intent argument and calls resetFindState on the app logic
 * provider, returning success with no value once that call returns.
 */
package privelix;

import android.content.Context;
import android.content.Intent;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.provider.FindProviders;

public class StopAction extends AbstractChannelOperation<Intent, Void> {

    public StopAction(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Intent intent) {
        FindProviders.getAppLogicProvider(context).resetFindState(context);
        return Result2.success(null);
    }
}
