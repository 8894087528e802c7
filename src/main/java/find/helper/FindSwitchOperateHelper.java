/*
 * Runs find switch open and close requests through the event dispatch router and reports their
 * outcome. Both handlers turn a null trace id or scene into an empty string, trace the start and
 * dispatch a keyed event. When the router calls onSuccess, they trace success or failure and then
 * pass the result to the caller's ResultCallback, with operate type 1 for open or 0 for close. An
 * exception during setup or dispatch reports ERROR_COMMON through the same callback. Open failures
 * also show a toast on the main thread, and open traces carry a source type derived from the
 * requesting package.
 */
package find.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.eventdispatch.DispatchCallback;
import app.eventdispatch.EventDispatchRouter;

import com.coloros.galvetro.basecommon.error.FindResult;
import com.coloros.galvetro.findswitch.api.entity.SwitchCloseEntity;
import com.coloros.galvetro.findswitch.api.entity.SwitchOpenEntity;

import app.event.EventType;
import app.event.KeyedValue;
import app.event.SwitchEvents;

import find.log.LogUtil2;

import trace.report.TraceReporter;

import find.provider.FindProviders;

import app.result.Result2;

import app.thread.Scheduler2;

public class FindSwitchOperateHelper {
    private static final String TAG = "FindSwitchOperateHelper";

    public static volatile boolean sRunning = false;

    /**
     * operateType: 0 关闭，1 开启
     */
    public interface ResultCallback {
        /**
         * Called once when the router reaches onSuccess, or once from the exception path. It is
         * not called when the router calls onFailure, which only logs.
         */
        void onResult(@NonNull FindResult findResult, int operateType);
    }

    @WorkerThread
    public static void handleCloseFindSwitch(
            final Context context,
            SwitchCloseEntity switchCloseRequest,
            ResultCallback callback
    ) {
        try {
            LogUtil2.logDebug(
                    TAG, "handleCloseFindSwitchAction switchCloseRequest:"
                            + switchCloseRequest
            );
            // Null trace id and scene become empty strings for tracing. An empty or null source
            // package falls back to this app's package.
            final String traceId = (null != switchCloseRequest.getTraceId() ? switchCloseRequest.getTraceId() : "");
            String fromPackage = switchCloseRequest.getFromPackage();
            if (TextUtils.isEmpty(fromPackage)) {
                fromPackage = context.getPackageName();
            }
            final String finalFromPackage = fromPackage;
            final String scene = (null != switchCloseRequest.getScene() ? switchCloseRequest.getScene() : "");
            TraceReporter.reportSimpleKv(scene, traceId);
            // onSuccess receives both outcomes, told apart by Result2.isSuccess, while onFailure
            // only logs.
            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(SwitchEvents.switchClose, switchCloseRequest),
                    new DispatchCallback<Void>() {
                        @Override
                        public void onSuccess(@NonNull EventType eventType, @NonNull Result2<Void> findResult) {
                            LogUtil2.logDebug(
                                    TAG, "onEventCompleted:" + eventType + ", findResult:"
                                            + findResult
                            );
                            // Tracing happens before the caller's callback, so the trace is
                            // recorded even if the callback throws into the catch below.
                            if (Result2.isSuccess(findResult)) {
                                reportCloseSuccess(context, Result2.toFindResult(findResult), finalFromPackage, traceId, scene);
                            } else {
                                reportCloseFailure(context, Result2.toFindResult(findResult), finalFromPackage, traceId, scene);
                            }

                            if (null != callback) {
                                callback.onResult(Result2.toFindResult(findResult), 0);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull EventType eventType) {
                            LogUtil2.logDebug(TAG, "onEventStarted:" + eventType);
                        }
                    }
            );
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "handleCloseFindSwitchAction error", e);
            // Any exception from the steps above, including one thrown by the callback in
            // onSuccess, leads to a callback with the generic error and operate type 0.
            FindResult switchException = FindResult.ERROR_COMMON;
            if (null != callback) {
                callback.onResult(switchException, 0);
            }
        }
    }

    @WorkerThread
    public static void handleOpenFindSwitch(
            Context context,
            SwitchOpenEntity switchOpenRequest,
            ResultCallback callback
    ) {
        try {
            LogUtil2.logDebug(
                    TAG, "handleOpenFindSwitchAction switchOpenRequest:"
                            + switchOpenRequest
            );

            final String traceId = (null != switchOpenRequest.getTraceId() ? switchOpenRequest.getTraceId() : "");
            // Unlike the close path, the source package is not defaulted; a null value makes
            // resolveSourceType return 2.
            final String fromPackage = switchOpenRequest.getFromPackage();
            final String scene = (null != switchOpenRequest.getScene() ? switchOpenRequest.getScene() : "");

            TraceReporter.reportSimpleKvAlt(scene, traceId);

            EventDispatchRouter.dispatch(context,
                    new KeyedValue<>(SwitchEvents.switchOpen, switchOpenRequest),
                    new DispatchCallback<Void>() {
                        @Override
                        public void onSuccess(@NonNull EventType eventType, @NonNull Result2<Void> findResult) {
                            LogUtil2.logDebug(
                                    TAG, "onEventCompleted:" + eventType + ", findResult:"
                                            + findResult
                            );
                            // Same structure as the close path: success or failure tracing first,
                            // then the callback with operate type 1.
                            if (Result2.isSuccess(findResult)) {
                                reportOpenSuccess(context, Result2.toFindResult(findResult), fromPackage, traceId, scene);
                            } else {
                                reportOpenFailure(context, Result2.toFindResult(findResult), fromPackage, traceId, scene);
                            }

                            if (null != callback) {
                                callback.onResult(Result2.toFindResult(findResult), 1);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull EventType eventType) {
                            LogUtil2.logDebug(TAG, "onEventStarted:" + eventType);
                        }
                    }
            );
        } catch (Exception e) {
            LogUtil2.logErrorThrowable(TAG, "handleOpenFindSwitchAction error", e);
            // Any exception here, including one thrown from the callback in onSuccess, leads to a
            // callback with the generic error and operate type 1.
            FindResult switchException = FindResult.ERROR_COMMON;
            if (null != callback) {
                callback.onResult(switchException, 1);
            }
        }
    }

    public static void reportCloseSuccess(
            @NonNull Context context,
            @NonNull FindResult findResult,
            @Nullable String sourcePackage,
            @NonNull String traceId,
            @NonNull String scene) {
        // 关开成功率
        TraceReporter.reportCommandResult("success", findResult, scene, traceId);
    }

    /**
     * The failure trace puts the main error code as text in the result field: code 1001 is sent as
     * "1001", where success sends "success".
     */
    public static void reportCloseFailure(
            @NonNull Context context,
            @NonNull FindResult findResult,
            @Nullable String sourcePackage,
            @NonNull String traceId,
            @NonNull String scene) {
        // 关开失败率
        TraceReporter.reportCommandResult(findResult.getErrCode() + "", findResult, scene, traceId);
    }

    public static void reportOpenSuccess(
            @NonNull Context context,
            @NonNull FindResult findResult,
            @Nullable String sourcePackage,
            @NonNull String traceId,
            @NonNull String scene) {

        // Success traces only the source type, scene and trace id; the result itself is not
        // passed.
        int queryType = resolveSourceType(sourcePackage, context);

        // ### 操作打点，成功和失败带不同参数
        TraceReporter.reportSuccess(context, queryType + "", scene, traceId);
    }

    /**
     * Checks run in order and the first match wins. The listed package strings map to 2, 0, the
     * account app's package to 1, then 3 and 4. A null or unmatched package keeps the default 2.
     * The account provider is queried only after the first two checks fail.
     */
    public static int resolveSourceType(String sourcePackage, Context context) {
        int queryType = 2;
        if (sourcePackage != null) {
            if ("com.android.settings".equals(sourcePackage)) {
                queryType = 2;
            } else if ("com.coloros.bootreg".equals(sourcePackage)) {
                queryType = 0;
            } else if (FindProviders.getAccountProvider(context).getAccountPackageName(context).equals(sourcePackage)) {
                queryType = 1;
            } else if ("com.android.guide.open".equals(sourcePackage)) {
                queryType = 3;
            } else if ("com.android.device.list".equals(sourcePackage)) {
                queryType = 4;
            }
        }
        return queryType;
    }

    public static void reportOpenFailure(
            @NonNull Context context,
            @NonNull FindResult findResult,
            @Nullable String sourcePackage,
            @NonNull String traceId,
            @NonNull String scene) {

        // The toast is posted to the main thread before the failure trace is sent.
        showToastInBackground(context, findResult);

        int queryType = resolveSourceType(sourcePackage, context);

        // ### 操作打点，成功和失败带不同参数
        TraceReporter.reportDetailedResult(String.valueOf(findResult.getErrCode()), findResult, context, queryType + "", scene, traceId);

    }

    public static void showToastInBackground(Context context, FindResult result) {
        // A toast must be shown on the main thread, so this posts there. The null check runs when
        // the task executes. No language is passed for the text, unlike uploadFindResult.
        Scheduler2.postMain(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    LogUtil2.logWarn(TAG, "showToastWhenOpenFindPhoneInBg context ==null");
                    return;
                }
                String toastMsg = OpenCloseToast.getToastMsg(true, false, result, null);
                Toast.makeText(context ,toastMsg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
