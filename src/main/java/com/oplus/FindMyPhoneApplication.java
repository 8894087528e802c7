package com.oplus;

import android.app.Application;

import com.coloros.findmyphone.router.FindRouter;
import com.coloros.galvetro.trace.AppVersionInterceptor;
import com.coloros.galvetro.trace.FindTraceManager;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.sdk.verifysystembasic.di.VerifySystemAppInject;

import app.crash.AppCrashHandler;
import app.findphone2.FindPhoneNetInitializer;
import net.trace.TraceServerUploader;
import app.prefs.KvUtil;
import app.util2.AppUtils;

/**
 * The app's Application: holds the app context for the code that asks for it and runs the start-up.
 */
public class FindMyPhoneApplication extends Application {

    private static FindMyPhoneApplication sInstance;

    public static FindMyPhoneApplication getInstance() {
        return sInstance;
    }

    public static FindMyPhoneApplication getApp() {
        return sInstance;
    }

    public static FindMyPhoneApplication getApplication() {
        return sInstance;
    }

    public static FindMyPhoneApplication getAppContext() {
        return sInstance;
    }

    public static FindMyPhoneApplication getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppUtils.setAppContext(this);
        // The net config (cloud URL), the net agent and the log capture, before anything sends.
        FindPhoneNetInitializer.init(this);
        // Trace events sent before this point wait in the manager and go out once it is built.
        new FindTraceManager.Builder()
                .addInterceptor(new AppVersionInterceptor(this))
                .setUploadFactory(new TraceServerUploader(this))
                .build();
        KvUtil.init(this);
        FindRouter.init(this);
        // The find state's handler: lost sets the auto location report alarm, normal cancels it.
        app.findstate.FindStateHandler.getInstance().register(this);
        // Tracks the activities; once all are gone and nothing is pending, the process ends itself.
        process.ProcessManager.registerActivityCallbacks(this);
        // The account verify SDK: its context and its injector (server and H5 hosts of the account service).
        BaseApp.mContext = this;
        VerifySystemAppInject.init(this, AccountUrlProvider.SERVER_URL, AccountUrlProvider.H5_STATIC_URL, false);
        AppCrashHandler.getInstance().install();
        // The web page SDK: its common.* JS APIs, page styles, console, error, URL and router dispatch.
        app.webview.WebSdk.init(this, new app.webview.WebConfig.Builder().build());
        // The find_phone_client.* JS APIs of the app's own pages (the web host's bridges).
        app.tracking2.JsApiRegistrar.registerJsApis();
        // The find channels (strategy, connections, receivers; the network channel registers
        // the INSTRUCTION push handler), the push registration and the other push handlers.
        app.findchannel.FindChannelApi.initChannel(this);
        app.push.FindPushManager.getInstance().init(this, (code, registerId) -> {
            find.log.LogUtil2.logInfo("FindMyPhoneApplication", "push register code=" + code);
            // Registered (on a background thread): the push id reaches the server, with the user's consent.
            if (code == 0 && find.helper.CommonUtils.isTermsAccepted()) {
                app.galvetro.request.UpdatePushIdRequest.updatePushId(this, false, result -> { });
            }
        });
        pushclient.PushRegistrar.register(this, new push.handler.NotificationExecutor(this));
        pushclient.PushRegistrar.register(this, new push.handler.LogUploadExecutor());
        pushclient.PushRegistrar.register(this, new push.handler.ForwardPushExecutor());
        pushclient.PushRegistrar.register(this, new push.handler.CustomMessageExecutor(this));
        pushclient.PushRegistrar.register(this, new push.handler.QueryLockExecutor(this));
        pushclient.PushRegistrar.register(this, new push.handler.VerifyLockExecutor());
        // Watch messages (location and state requests from the watch, their receipts).
        message.MessageTransceiver.getInstance().init(this, new message.MessageProcessorFactory());
        // A process started after the user agreed (boot, push, SMS, watch) runs the work that waits for consent.
        if (find.helper.CommonUtils.isTermsAccepted()) {
            app.galvetro2.MainProcessInitializer.initAfterAgreeCta(this);
        }
    }
}
