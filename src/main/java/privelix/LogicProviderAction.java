/*
 * Channel operation that passes its FlagMessage to verifyLockScreen on the app logic provider and
 * returns success once that call returns. The outcome of the check is not part of the result.
 */
package privelix;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import find.provider.FindProviders;

import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider.FlagMessage;

public class LogicProviderAction extends AbstractChannelOperation<FlagMessage, Void> {

    public LogicProviderAction(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, FlagMessage flagMessage) {
        FindProviders.getAppLogicProvider(context).verifyLockScreen(context, flagMessage);
        return Result2.success(null);
    }
}
