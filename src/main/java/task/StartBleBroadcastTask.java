/*
 * Channel operation that accepts an Intent but does not read it. It asks the app logic provider to
 * verify the lock screen, passing a flag message built from true and the string form of
 * NETWORK_DISCONNECT_AFTER_SIM_ABSENT. It returns success once the provider call returns.
 */
package task;

import android.content.Context;
import android.content.Intent;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import com.coloros.findmyphone.api.lost.StartBleBroadcastType;

import find.provider.FindProviders;

public class StartBleBroadcastTask extends AbstractChannelOperation<Intent, Void> {

    public StartBleBroadcastTask(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Intent intent) {
        // Rebuilt identically on every call, since neither the flag nor the type string depends on
        // the intent or context.
        IFindAppLogicProvider.FlagMessage message = new IFindAppLogicProvider.FlagMessage(true,
                StartBleBroadcastType.NETWORK_DISCONNECT_AFTER_SIM_ABSENT.toString());
        FindProviders.getAppLogicProvider(context).verifyLockScreen(context, message);
        return Result2.success(null);
    }
}
