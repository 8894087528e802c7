/*
 * Receives push data messages and routes their text by prefix. A "WATCH#" payload is forwarded to
 * a connected watch, and a "TZ#" payload goes to InstructionHandler. Any other payload is handed
 * to HandleCommandService as an SMS-style instruction, followed by a fetch of pending commands
 * from the server. Routing and fetching run as runnables posted to the ServiceBinder queue, so the
 * push callback returns quickly. A timeout under the tag "handle_push_command" is acquired for
 * each message and released in onDestroy.
 */
package com.oplus.findmyphone.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.coloros.findmyphone.ResultBuilder;
import com.heytap.msp.push.c.b_2;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.oplus.FindMyPhoneApplication;
import com.oplus.common.statistics.EventReporter;
import com.oplus.common.thread.ThreadHelper;
import com.oplus.common.utils.DarkModeUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.PhoneUtil;
import com.oplus.common.utils.TimeoutUtil;
import com.oplus.findmyphone.ServiceLifecycleHelper;
import com.oplus.findmyphone.helper.ServiceBinder;
import com.oplus.findmyphone.instruction.InstructionHandler;
import com.oplus.findmyphone.module.wear.WearCommandFactory;
import com.oplus.findmyphone.net.CommandSyncer;
import com.oplus.findmyphone.provider.FindPhoneStatus;
import com.oplus.findmyphone.request.CommandFetcher;
import com.oplus.findmyphone.request.ResultCallback;
import com.oplus.findmyphone.wearmanagement.WearManager;
import com.oplus.instruct.findphone.dto.Result;

import java.util.List;

/**
 * @ClassName HandlePushService
 * @Description 处理Push消息的Service
 **/
public class HandlePushService extends CompatibleDataMessageCallbackService {

    private static final String TAG = "HandlePushService";

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.d(TAG, "onCreate()");
        ServiceLifecycleHelper.register(this);
    }

    @Override
    public void onDestroy() {
        LogUtil2.d(TAG, "onDestroy()");
        ServiceLifecycleHelper.unregister(this);
        // Releases the tag acquired in a(), covering the case where its 30 s window has not yet
        // run out when the service is destroyed.
        TimeoutUtil.release("handle_push_command");
        super.onDestroy();
    }

    @Override
    public void a(final Context context, final b_2 message) {
        super.a(context, message);
        LogUtil2.d(TAG, "INSTRUCTION CHANNEL onReceive PUSH message.getAppPackage()=" + message.h());
        LogUtil2.d(TAG, "processMessage,message=" + message);
        LogUtil2.d(TAG, "processMessage,message.getContent()=" + message.j());
        
        // The acquire runs on a background thread while parsing continues on this thread, so the
        // two steps are not ordered relative to each other.
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isDarkMode = DarkModeUtil.isDarkMode(context);
                // One of two fixed flag values is picked by dark mode; the duration is 30 000 ms.
                int flags = isDarkMode ? 805306369 : 805306378;
                TimeoutUtil.acquire(context, "handle_push_command", flags, 30 * 1000);
            }
        });
        
        parsePushContent(message.j());
    }

    private void parsePushContent(final String content) {
        // An empty or null payload ends the service at once, without posting any work or reporting
        // an event.
        if (TextUtils.isEmpty(content)) {
            LogUtil2.error(TAG, "parsePushContent,content is null and return it.");
            stopSelf();
            return;
        }
        // from records which route was taken and is reported after the branch, except when the
        // last branch returns early.
        ServiceBinder.getInstance(this).post(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, "receive command  by PUSH");
                String from = "phone";
                if (content.startsWith("WATCH#")) {
                    LogUtil2.info(TAG, "watch transmit");
                    // The payload format is "WATCH#<moduleId>#<command>". For "WATCH#m1#ring" the
                    // postfix is "m1#ring", moduleId is "m1" and command is "ring", so a second
                    // '#' is expected after the module id.
                    final String postfix = content.substring(6);
                    final String moduleId = postfix.substring(0, postfix.indexOf("#"));
                    final String command = postfix.substring(moduleId.length() + 1);
                    // The command is sent only when watch support is present, but from is set to
                    // "watch" either way.
                    if (PhoneUtil.isWatchSupported(FindMyPhoneApplication.getAppContext())) {
                        WearManager.getInstance().getSender().send(WearCommandFactory.create(moduleId, command), null);
                    }
                    from = "watch";
                } else if (content.startsWith("TZ#")) {
                    // Strips the three-character "TZ#" prefix and passes the rest on as JSON text.
                    String toJsonStr = content.substring(3);
                    InstructionHandler.handle(HandlePushService.this, toJsonStr);
                    from = "notification";
                } else {
                    // Only this branch checks the find-phone switch; returning here also skips the
                    // event report below.
                    if (!FindPhoneStatus.isEnabled()) {
                        LogUtil2.d(TAG, "parsePushContent,is findphone not enable and return it.");
                        stopSelf();
                        return;
                    }
                    // The whole content goes into the sms_body extra with down channel 1,
                    // addressed explicitly to HandleCommandService in this package.
                    Intent intent = new Intent("com.oplus.findmyphone.MMS_RECEIVER");
                    intent.setClassName(HandlePushService.this, HandleCommandService.class.getName());
                    intent.putExtra("sms_body", content);
                    intent.putExtra("instruction_down_channel", 1);
                    intent.setPackage(HandlePushService.this.getPackageName());
                    HandlePushService.this.startService(intent);
                    requestCommandsFromServer(true);
                }
                EventReporter.report(ResultBuilder.pushReceived(content, from));
            }
        });
        LogUtil2.d(TAG, "processMessage,excute push command successfully.");
    }

    /**
     * A non-empty result is processed with 4 and the service stops. An empty or null result with
     * needRetry set schedules one more attempt 5 s later with needRetry false, so each push
     * triggers at most two fetches before stopSelf.
     */
    private void requestCommandsFromServer(final boolean needRetry) {
        ServiceBinder.getInstance(HandlePushService.this).post(new Runnable() {
            @Override
            public void run() {
                LogUtil2.d(TAG, "requestCommandsFromServer,to get command from server");
                CommandSyncer.SyncResult result = CommandFetcher.fetch(HandlePushService.this, true, true, new ResultCallback<List<String>>() {
                    @Override
                    public void onResult(Result<List<String>> result) {
                        // The callback only logs; the returned SyncResult decides what happens
                        // next.
                        LogUtil2.info(TAG, "requestCommandsFromServer onResult code =" + result.getCode()
                                + ",msg = " + result.getCodeMsg());
                    }
                });
                if (null != result && !result.isEmpty()) {
                    LogUtil2.d(TAG, "requestCommandsFromServer,get command successfully.");
                    CommandSyncer.process(HandlePushService.this, result, 4);
                    stopSelf();
                } else {
                    if (needRetry) {
                        ServiceBinder.getInstance(HandlePushService.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil2.d(TAG, "requestCommandsFromServer,Try again to get command from server");
                                requestCommandsFromServer(false);
                            }
                        }, 5 * 1000);
                    } else {
                        stopSelf();
                    }
                }
            }
        });
    }

}
