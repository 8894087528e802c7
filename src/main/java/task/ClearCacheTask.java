/*
 * Channel operation that takes no input and asks the app logic provider to start the find service
 * with the given context. It returns success once that call returns, without checking the
 * provider's outcome.
 */
package task;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import find.provider.FindProviders;

public class ClearCacheTask extends AbstractChannelOperation<Void, Void> {

    public ClearCacheTask(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Void param) {
        FindProviders.getAppLogicProvider(context).startFindService(context);
        return Result2.success(null);
    }
}
