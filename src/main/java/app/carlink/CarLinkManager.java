/*
 * Wraps asynchronous CarControlCenter callbacks in blocking calls meant for worker threads.
 * carControl2 (reached through controlCar) and queryCarBinding each complete a CompletableFuture
 * from the success or error callback, then wait up to 5000 ms. They turn SDK errors, timeouts and
 * interruptions into Result2 failures that carry ChannelErrorCodes. requestUserAgreement blocks
 * the same way on a CountDownLatch but reports nothing, while bindCar starts binding and returns
 * at once, only logging the outcome.
 */
package app.carlink;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.result.Result2;
import errors.ChannelErrorCodes;
import find.log.LogUtil2;

import com.coloros.galvetro.basecommon.error.FindError;
import com.oplus.carlink.controlsdk.CarControlCallback;
import com.oplus.carlink.controlsdk.CarControlCenter;
import com.oplus.carlink.controlsdk.data.CarInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CarLinkManager {
    private static final String TAG = "CarLinkManager";
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile CarLinkManager sInstance;

    /**
     * The first check skips the lock once the instance exists; the second check, under the class
     * lock, ensures concurrent first callers create only one instance.
     */
    public static CarLinkManager getInstance() {
        if (sInstance == null) {
            synchronized (CarLinkManager.class) {
                if (sInstance == null) {
                    sInstance = new CarLinkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 操作车控的函数
     *
     * @param context 上下文
     * @param serialNumber 序列号
     * @param companyId 公司id
     */
    @WorkerThread
    public final Result2<Void> carControl2(Context context, String companyId, String serialNumber, String type, String command) {
        // A null context returns CAR_FLASHLIGHT_FAILED, the same code used for SDK errors, without
        // contacting the SDK.
        if (context == null) {
            LogUtil2.logError(TAG, "carControl context is null.");
            return Result2.failure(ChannelErrorCodes.CAR_FLASHLIGHT_FAILED);
        }
        // CarControlCenter receives the application context here, whereas queryCarBinding and
        // requestUserAgreement pass the given context directly.
        Context applicationContext = context.getApplicationContext();
        CompletableFuture<Result2<Void>> future = new CompletableFuture<>();
        CarControlCenter.getInstance(applicationContext)
                .carControl(companyId, serialNumber, type, command, Boolean.FALSE,
                        new CarControlCallback<Void>() {
                            @Override
                            public void onResult(@Nullable final Void unused) {
                                LogUtil2.logDebug(TAG, "carControl unused " + unused);
                                future.complete(Result2.success(null));
                            }

                            @Override
                            public void onError(final int errorCode, @NonNull final String errorMsg,
                                                @NonNull final String additionalInfo) {
                                LogUtil2.logError(TAG, "carControl error, errorCode = " + errorCode
                                        + ", errorMsg = " + errorMsg + ", additionalInfo = "
                                        + additionalInfo);
                                // The SDK's errorCode and errorMsg become the sub-code and
                                // sub-message of a CAR_FLASHLIGHT_FAILED error, so callers can
                                // still see the SDK cause.
                                FindError error = new FindError(ChannelErrorCodes.CAR_FLASHLIGHT_FAILED.getCode(),
                                        ChannelErrorCodes.CAR_FLASHLIGHT_FAILED.getMessage(), errorCode, errorMsg);
                                future.complete(Result2.failure(error));
                            }
                        });
        try {
            // Blocks the calling thread for up to 5 seconds. A timeout, interruption or execution
            // failure lands in the catch and returns CAR_CONTROL_EXCEPTION, with the exception
            // message appended to that code's message. A callback that arrives after the timeout
            // completes a future nobody is waiting on.
            return future.get(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "carControl exception = " + e);
            FindError error = new FindError(ChannelErrorCodes.CAR_CONTROL_EXCEPTION.getCode(),
                    ChannelErrorCodes.CAR_CONTROL_EXCEPTION.getMessage() + e.getMessage());
            return Result2.failure(error);
        }
    }

    /**
     * 操作车控的函数
     *
     * @param context 上下文
     * @param serialNumber 序列号
     * @param companyId 公司id
     */
    @WorkerThread
    public Result2<Void> controlCar(Context context, String companyId, String serialNumber) {
        // Sends the fixed type "CAR-CALL" with the command "OPEN" through carControl2; this is the
        // only car command the class issues.
        return carControl2(context, companyId, serialNumber, "CAR-CALL", "OPEN");
    }

    /**
     * 车机是否绑定的状态
     *
     * @return true 绑定 false 没有绑定
     */
    @WorkerThread
    public Result2<Boolean> queryCarBinding(Context context, String companyId, String serialNumber) {
        // On success, the SDK's Boolean is wrapped as it comes. An SDK error becomes
        // CAR_GET_BIND_FAILED, with the SDK code and message as sub-code and sub-message. A
        // timeout or other exception during the 5-second wait becomes CAR_GET_BIND_EXCEPTION.
        CompletableFuture<Result2<Boolean>> future = new CompletableFuture<>();

        CarControlCenter.getInstance(context).hasCarBinding(companyId, serialNumber,
                new CarControlCallback<Boolean>() {
                    @Override
                    public void onResult(@Nullable final Boolean aBoolean) {
                        LogUtil2.logDebug(TAG, "hasCarBinding aBoolean " + aBoolean);
                        future.complete(Result2.success(aBoolean));
                    }

                    @Override
                    public void onError(final int errorCode,@NonNull final String errorMsg, @NonNull final String additionalInfo) {
                        LogUtil2.logError(TAG,
                                "hasCarBinding error errorMsg=" + errorMsg
                                        + "additionalInfo=" + additionalInfo);
                        FindError error = new FindError(ChannelErrorCodes.CAR_GET_BIND_FAILED.getCode(),
                            ChannelErrorCodes.CAR_GET_BIND_FAILED.getMessage(), errorCode, errorMsg);
                        future.complete(Result2.failure(error));
                    }
                });

        try {
            return future.get(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "hasCarBinding exception = " + e);
            FindError error = new FindError(ChannelErrorCodes.CAR_GET_BIND_EXCEPTION.getCode(), ChannelErrorCodes.CAR_GET_BIND_EXCEPTION.getMessage() + e.getMessage());
            return Result2.failure(error);
        }
    }

    @WorkerThread
    public void requestUserAgreement(Context context) {
        // Either callback counts the latch down, so the wait ends early on success as well as on
        // error.
        CountDownLatch latch = new CountDownLatch(1);
        CarControlCenter.getInstance(context).showUserAgreement(
                new CarControlCallback<Boolean>() {
                    @Override
                    public void onResult(@Nullable final Boolean success) {
                        LogUtil2.logDebug(TAG, "showUserAgreement success== " + success);
                        latch.countDown();
                    }

                    @Override
                    public void onError(final int errorCode, @NonNull final String errorMsg,
                                        @NonNull final String additionalInfo) {
                        LogUtil2.logError(TAG, "showUserAgreement error errorMsg=" + errorMsg + "additionalInfo=" + additionalInfo);
                        latch.countDown();
                    }
                });
        try {
            // The boolean returned by await is ignored, so a 5-second timeout looks the same as
            // completion to the caller; the agreement outcome is only logged.
            latch.await(5000L, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtil2.logWarn(TAG, "showUserAgreement hase exception=" + e);
        }

    }

    @WorkerThread
    public void bindCar(Context context, String thingInfo) {
        // Invalid input is only logged; the method returns nothing, so callers get no signal of
        // the rejection.
        if (context == null) {
            LogUtil2.logError(TAG, "startCarBinding context is null.");
            return;
        }
        if (TextUtils.isEmpty(thingInfo)) {
            LogUtil2.logError(TAG, "startCarBinding thingInfo not valid.");
            return;
        }

        CarControlCenter.getInstance(context.getApplicationContext())
                .startCarBinding(thingInfo, 0, true, "", new CarControlCallback<CarInfo>() {
                    @Override
                    public void onResult(@Nullable final CarInfo carInfo) {
                        LogUtil2.logDebug(TAG, "getCarInfo carInfo " + carInfo);
                    }

                    @Override
                    public void onError(final int errorCode, @NonNull final String errorMsg,
                                        @NonNull final String additionalInfo) {
                        LogUtil2.logError(TAG, "startCarBinding error, errorCode = " + errorCode
                                + ", errorMsg = " + errorMsg + ", additionalInfo = "
                                + additionalInfo);
                    }
                });
    }
}
