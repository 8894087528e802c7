/*
 * Channel operation whose process step ignores the Intent, calls stopAlarm on the app logic
 * provider, and reports success with no data; provider exceptions are not caught.
 */
package intent.action;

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
    public Result2<Void> process(Context context, Intent event) {
        FindProviders.getAppLogicProvider(context).stopAlarm(context);
        return Result2.success(null);
    }

}
