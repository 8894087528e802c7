/*
 * A bound service that receives logout-related requests over a Messenger and handles each message
 * on its own background HandlerThread. onCreate builds the handler and the messenger. onBind
 * records a trace id and hands out the messenger's binder. For each message, the handler passes
 * the sender's uid to handleSendingUid, picks a delegate for the process-wide MessageDispatcher by
 * comparing that uid with a known package's uid, and then dispatches. The dispatch carries the
 * subclass's status bundle and a callback that forwards to onReplyResult and requestLogoutTicket.
 */
package com.platform.sdk.accountverifyheytapsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.coloros.galvetro.trace.FindTraceManager;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.sdk.verify.logout.UCLogoutMsgBlackHelper;
import com.platform.usercenter.tools.handler.WeakHandler;

import logout.messenger.LogoutMessengerHelper;

public abstract class AbsRemoteUCLogoutMsgService extends Service {
    public Messenger messenger;
    public String traceId = "";
    @Override
    public void onCreate() {
        super.onCreate();
        //在服务里构造一个HandlerThread，在onCreate()里启动它
        HandlerThread handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();//要先执行start()，它才能拥有关联的消息循环
        Handler handler = null;
        try {
            //构造一个WeakHandler
            //传入参数handlerThread.getLooper()
            //意义是 将这个WeakHandler
            //和handlerThread的looper进行绑定
            handler = new WeakHandler<Service>(handlerThread.getLooper(), AbsRemoteUCLogoutMsgService.this) {
                @Override
                public void handleMessage(Message msg, Service service) {
                    int currentUid = 0;
                    // The uid is compared against results of getUid, which gives 0 when a package
                    // lookup fails.
                    int sendingUid = msg.sendingUid;
                    String pggName = "com.oppo.usercenter";
                    UCLogUtil.w("GalveTro.AbsRemoteUCLogoutMsgService","sendingUid " + sendingUid);
                    currentUid = getUid(getBaseContext(), getPackageName());
                    UCLogUtil.w("GalveTro.AbsRemoteUCLogoutMsgService","currentUid " + currentUid);
                    Bundle bundle = new Bundle();
                    bundle.putInt("sendingUid", sendingUid);
                    handleSendingUid(bundle);
                    // A sender whose uid matches the usercenter package gets
                    // LogoutMessengerHelper, and every other sender gets UCLogoutMsgBlackHelper.
                    // The delegate is set on the shared dispatcher before each dispatch, so it
                    // always reflects the latest message.
                    if (sendingUid == getUid(getBaseContext(), pggName)) {
                        MessageDispatcher.getInstance().setDelegate(new LogoutMessengerHelper());
                    } else {
                        getUid(getBaseContext(), "com.android.settings");
                        if(sendingUid == getUid(getBaseContext(), "com.android.settings")){
                            MessageDispatcher.getInstance().setDelegate(new UCLogoutMsgBlackHelper());
                        } else {
                            MessageDispatcher.getInstance().setDelegate(new UCLogoutMsgBlackHelper());
                        }
                    }

                    // getStatusBundle is called once per message, so a status change shows up on
                    // the next request.
                    MessageDispatcher.getInstance().receiveMessage(getBaseContext(), msg, getStatusBundle(), new MessageCallback() {
                        @Override
                        public void onReply(boolean success, Bundle bundle) {
                            onReplyResult(success, bundle);
                        }

                        @Override
                        public Bundle requestLogout(String ticket, boolean isNew, String pkgName) {
                            return requestLogoutTicket(ticket, isNew, pkgName);
                        }
                    });
                }
            };
        } catch (Exception e) {
            UCLogUtil.e("GalveTro.AbsRemoteUCLogoutMsgService","onCreate happen e = " + e);
        }
        //传入Handler来构造Messenger
        messenger = new Messenger(handler);
    }

    /**
     * Receives a bundle holding the sender uid under "sendingUid" before the message is
     * dispatched.
     */
    public abstract void handleSendingUid(Bundle bundle);

    public abstract void onReplyResult(boolean success, Bundle bundle);

    @Override
    public IBinder onBind(Intent intent) {
        if(intent != null) {
            traceId = intent.getStringExtra("trace_id");
        }

        // Falls back to a fresh trace id when the binding intent carries none or an empty one.
        if(TextUtils.isEmpty(traceId)){
            traceId = FindTraceManager.Companion.getInstance().switchTraceId();
        }

        // Every client gets the binder of the same messenger created in onCreate.
        return messenger.getBinder();
    }

    /**
     * Returns the installed uid of the named package, or 0 when the package is not found or the
     * lookup throws.
     */
    public final int getUid(Context context, String mPackageName) {
        int currentUid = 0;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA);
            currentUid = ai.uid;
            Log.d("GalveTro.AbsRemoteUCLogoutMsgService", "getUid uid = "  + currentUid);
        } catch (Exception e) {
            Log.e("GalveTro.AbsRemoteUCLogoutMsgService", "getUid happen e = "  + e);
        }

        return  currentUid;
    }

    public abstract Bundle getStatusBundle();

    public abstract Bundle requestLogoutTicket(String ticket, boolean isNew, String pkgName);
}
