/*
 * Operation that, whatever parameter it gets, asks the app-logic provider to play an alarm and
 * always reports success with a null value.
 */
package find.task;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.provider.FindProviders;

public class ResetPhoneTask extends AbstractChannelOperation<Void, Void> {

    public ResetPhoneTask(EventType eventType) {
        super(eventType);
    }

    /**
     * A failure inside playAlarm is not converted into a failed result here and reaches the caller
     * as an exception.
     */
    @Override
    public Result2<Void> process(Context context, Void param) {
        FindProviders.getAppLogicProvider(context).playAlarm(context);
        return Result2.success(null);
    }
}
