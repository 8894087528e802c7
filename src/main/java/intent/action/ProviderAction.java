/*
 * Channel operation that passes its CodeMessage body, with the context, unchanged to the app logic
 * provider's checkLostStatus and then reports success with no data; any exception from the
 * provider reaches the caller.
 */
package intent.action;

import android.content.Context;

import app.event.EventType;
import app.findchannel.operation.AbstractChannelOperation;
import app.result.Result2;
import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider;
import find.provider.FindProviders;

public class ProviderAction extends AbstractChannelOperation<IFindAppLogicProvider.CodeMessage, Void> {

    public ProviderAction(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, IFindAppLogicProvider.CodeMessage body) {
        FindProviders.getAppLogicProvider(context).checkLostStatus(context, body);
        return Result2.success(null);
    }
}
