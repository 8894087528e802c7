/*
 * Cancels the find switch for a trace. The trace id comes from the intent's trace_id extra and
 * falls back to the trace manager's switch trace id when the intent is null or the extra is empty.
 * Returns success whenever cancel returns.
 */
package app.switchaction;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.findchannel.operation.AbstractChannelOperation;
import app.event.EventType;
import app.result.Result2;

import com.coloros.galvetro.trace.FindTraceManager;

import findswitch.api.FindSwitchApi;

public class ClearTraceHandler extends AbstractChannelOperation<Intent, Void> {

    public ClearTraceHandler(EventType eventType) {
        super(eventType);
    }

    @Override
    public Result2<Void> process(Context context, Intent intent) {
        String traceId = "";
        if (intent != null) {
            traceId = intent.getStringExtra("trace_id");
        }
        FindSwitchApi.cancel(context, TextUtils.isEmpty(traceId) ? FindTraceManager.Companion.getInstance().switchTraceId() : traceId);
        return Result2.success(null);
    }
}
