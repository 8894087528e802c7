/*
 * Static facade over the find-switch provider. Each method looks the provider up again through the
 * router, with no caching, and forwards the call to it. open2 and close2 log before and after the
 * provider call, tagged with the entity's trace id, and return the provider's result unchanged.
 * isOn and isOff interpret a query result and treat a failed query as neither state.
 */
package findswitch.api;

import android.content.Context;

import com.coloros.findmyphone.findswitch.api.IFindSwitchProvider;
import com.coloros.findmyphone.findswitch.api.SwitchState;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;
import com.coloros.findmyphone.router.FindRouter;

import app.result.Result2;
import find.log.LogUtil2;

public class FindSwitchApi {
    /**
     * Returns whatever the router resolves; every other method here dereferences that result
     * directly.
     */
    public static IFindSwitchProvider getProvider(Context context) {
        return FindRouter.getProvider("/find_switch/api", IFindSwitchProvider.class, context);
    }

    public static Result2<Void> open2(Context context, SwitchOpenEntity switchOpenEntity) {
        // The trace id is read first, so a null entity fails here before the provider is touched.
        String logTag = switchOpenEntity.getTraceId();
        LogUtil2.logInfo("FindSwitchApi", String.format("[%s] open() called, scene=%s, fromPackage=%s",
            logTag,
            switchOpenEntity.getScene(),
            switchOpenEntity.getFromPackage()));

        // The result must be non-null, because its code and sub-code are read for the completion
        // log.
        Result2<Void> ret = getProvider(context).openSwitch(context, switchOpenEntity);

        LogUtil2.logInfo("FindSwitchApi", String.format("[%s] open() completed, result=%s, errCode=%d,subCode=%d",
            logTag,
            Result2.isSuccess(ret) ? "success" : "fail",
            ret.getCode(),
            ret.getSubCode()));
        return ret;
    }

    /**
     * Asks the provider to run its setup again for this context.
     */
    public static void refresh(Context context) {
        getProvider(context).setup(context);
    }

    /**
     * Forwards the operation's trace id to the provider's dispatchAction.
     */
    public static void cancel(Context context,String EntityTraceId){
        getProvider(context).dispatchAction(context,EntityTraceId);
    }
    public static Result2<SwitchState> queryState(Context context) {
        return getProvider(context).getSwitchState(context);
    }

    /**
     * Unlike queryState, this query is scoped to the operation identified by the trace id.
     */
    public static Result2<SwitchState> queryStateFor(Context context, String entityTraceId) {
        return getProvider(context).querySwitchState(context,entityTraceId);
    }

    /**
     * Returns false both for a failed query and for OFF, so !isOn does not imply isOff.
     */
    public static boolean isOn(Result2<SwitchState> result) {
        return Result2.isSuccess(result) && SwitchState.ON == result.getData();
    }

    public static boolean isOff(Result2<SwitchState> result) {
        return Result2.isSuccess(result) && SwitchState.OFF == result.getData();
    }

    /**
     * Follows the same log, call and log sequence as open2, and its result also must be non-null.
     */
    public static Result2<Void> close2(Context context, SwitchCloseEntity switchCloseEntity) {
        String logTag = switchCloseEntity.getTraceId();
        LogUtil2.logInfo("FindSwitchApi", String.format("[%s] close() called, scene=%s, fromPackage=%s",
            logTag,
            switchCloseEntity.getScene(),
            switchCloseEntity.getFromPackage()));

        Result2<Void> ret = getProvider(context).closeSwitch(context, switchCloseEntity);
        LogUtil2.logInfo("FindSwitchApi", String.format("[%s] close() completed, result=%s, errCode=%d,subCode=%d",
            logTag,
            Result2.isSuccess(ret) ? "success" : "fail",
            ret.getCode(),
            ret.getSubCode()));
        return ret;
    }

    public static void registerListener(Context context, SwitchListener l) {
        getProvider(context).registerListener(context, l);
    }

    public static void unregisterListener(Context context, SwitchListener l) {
        getProvider(context).unregisterListener(context, l);
    }
}
