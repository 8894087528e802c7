package app.galvetro2;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import app.crash.AppCrashHandler;
import app.findphone2.FindPhoneNetInitializer;
import app.thread.Scheduler2;
import find.log.LogUtil2;
import findswitch.api.FindSwitchApi;

/**
 * The main process's start-up that waits for the user's consent (CTA): the licence page calls init once the
 * user agreed; receivers and push handlers that learn of the consent in the background call initAfterAgreeCta.
 * The work runs once per process.
 */
public class MainProcessInitializer {
    private static final String TAG = "MainProcessInitializer";
    private static final AtomicBoolean sInitedAfterCta = new AtomicBoolean(false);

    public static void init(Context context) {
        initAfterAgreeCta(context);
    }

    public static void initAfterAgreeCta(Context context) {
        if (!sInitedAfterCta.compareAndSet(false, true)) {
            return;
        }
        LogUtil2.logInfo(TAG, "initAfterAgreeCta");
        // A crash saved by the crash handler is reported only with the user's consent.
        Scheduler2.bgExecutor.execute(() -> AppCrashHandler.getInstance().reportSavedException());
        // The find config and the common config are fetched once the user agreed.
        Scheduler2.bgExecutor.execute(() -> FindPhoneNetInitializer.initAfterAgreeCta(context));
        // The find switch reads its state from the secure storage and takes over pre-tokens of old versions.
        Scheduler2.bgExecutor.execute(() -> FindSwitchApi.refresh(context));
        // The switch's business follows each on/off change; with finding off the find receivers are turned off.
        find.helper.FindSwitchBizManager.getInstance(context).checkEnableDisableComponentsAsync();
        // The instruction module takes remote commands from the channels and follows the find switch.
        find.instruction.FindInstructionClient.getProvider(context).prepare(context);
    }
}
