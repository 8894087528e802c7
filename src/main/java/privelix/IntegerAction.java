/*
 * Channel operation that passes its Integer input, together with the context, to setLostStatus on
 * the app logic provider, then returns success with no value once that call returns.
 */
package privelix;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.provider.FindProviders;

public class IntegerAction extends AbstractChannelOperation<Integer, Void> {

    public IntegerAction(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Integer data) {
        FindProviders.getAppLogicProvider(context).setLostStatus(context, data);
        return Result2.success(null);
    }
}
