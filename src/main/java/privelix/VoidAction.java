/*
 * Channel operation that takes no input, calls notifyLostChange on the app logic provider, and
 * returns success with no value once that call returns.
 */
package privelix;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.provider.FindProviders;

public class VoidAction extends AbstractChannelOperation<Void, Void> {

    public VoidAction(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Void data) {
        FindProviders.getAppLogicProvider(context).notifyLostChange(context);
        return Result2.success(null);
    }
}
