/*
 * Runs find-phone work in the background, started by intents: commands from MMS, register and
 * unregister with the server, replay of commands stored before boot, account and FAQ refresh,
 * account message-box reminders, and turning last-location sending on or off. onHandleIntent reads
 * the action and hands a Runnable to the ServiceBinder executor, and some branches queue a second
 * Runnable there. Results go out through FindPhoneEventNotifier and EventReporter, and local state
 * is kept in FindPhoneStatus and PrefsUtil. The wake lock tagged handle_mms_command, taken in
 * sendMmsCommandIntent, is released when the outer task finishes, whatever the action was.
 */
package com.oplus.findmyphone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.coloros.findmyphone.R;
import com.coloros.findmyphone.ResultBuilder;
import com.coloros.findmyphone.TrackEvents;
import com.oplus.common.account.AccountHelper;
import com.oplus.common.account.BriefAccountSecurityInfo;
import com.oplus.common.codec.InstructionCodec;
import com.oplus.common.location.LocationHelper;
import com.oplus.common.statistics.EventReporter;
import com.oplus.common.utils.DarkModeUtil;
import com.oplus.common.utils.IoUtil;
import find.log.LogUtil2;
import com.oplus.common.utils.MmsUtil;
import com.oplus.common.utils.OsVersionUtil;
import com.oplus.common.utils.PrefsUtil;
import com.oplus.common.utils.WakeLockUtil;
import com.oplus.findmyphone.FindPhoneEventNotifier;
import com.oplus.findmyphone.ServiceLifecycleHelper;
import com.oplus.findmyphone.config.ServicePackageResolver;
import com.oplus.findmyphone.helper.ActivityUtils;
import com.oplus.findmyphone.helper.InstructionHandler;
import com.oplus.findmyphone.helper.PhoneStateManager;
import com.oplus.findmyphone.helper.ServiceBinder;
import com.oplus.galvetro.model.bean.FindFaqRespBean;
import com.oplus.findmyphone.provider.FindPhoneStatus;
import com.oplus.findmyphone.provider.UnhandledCommandProvider;
import com.oplus.findmyphone.receiver.OpenStateReceiver;
import com.oplus.findmyphone.request.AccountInfoRequest;
import com.oplus.findmyphone.request.CloseFindPhoneRequest;
import com.oplus.findmyphone.request.FaqInfoRequest;
import com.oplus.findmyphone.request.FindPhoneStatusRequest;
import com.oplus.findmyphone.request.OpenFindPhoneRequest;
import com.oplus.findmyphone.request.UnregisterRequest;
import com.oplus.instruct.findphone.common.Instruction;
import com.oplus.instruct.findphone.common.InstructionType;
import com.oplus.instruct.findphone.common.ReqRespType;

public final class HandleCommandService extends IntentService {
    private static final String TAG = "HandleCommandService";

    /**
     * Built with the no-argument constructor when the service object is created on the main
     * thread, so it posts to the main looper; showOpenFailToast relies on this to show toasts from
     * worker threads.
     */
    private Handler handler = new Handler();

    public HandleCommandService() {
        super("HandleCommandService");
    }

    /**
     * Entry point for MmsReceiver: it takes the wake lock before starting the service so the
     * device stays awake until onHandleIntent's task releases it under the same tag.
     */
    public static void sendMmsCommandIntent(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            LogUtil2.warn(TAG, "runIntentInService context = " + context + ", intent = " + intent);
            return;
        }

        WakeLockUtil.acquire(context, "handle_mms_command", 1, 30*1000L);
        LogUtil2.d(TAG, "runIntentInService mWakeLock.acquire()");
        // Pinning package and class turns the received broadcast intent into an explicit intent
        // for this service, keeping its action and extras such as sms_body and
        // instruction_down_channel.
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, HandleCommandService.class.getName());
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceLifecycleHelper.register(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            LogUtil2.error(TAG, "onHandleIntent intent is null.");
            return;
        }
        final String action = intent.getAction();
        LogUtil2.d(TAG, "onHandleIntent action = " + action);
        final Context context = this;
        // The work runs on the ServiceBinder executor, not directly on the IntentService worker
        // thread; intent, action and context are final so the Runnable can capture them.
        ServiceBinder.getInstance(this).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("com.oplus.findmyphone.MMS_RECEIVER".equals(action)) {
                        handleMmsReceiverAction();
                    } else if ("com.oplus.findmyphone.ACTION_UNREGISTER_TO_SERVER".equals(action)) {
                        String ticketNo = intent.getStringExtra("ticket_no");
                        String packageName = intent.getStringExtra("route_packageName");
                        int unRegisterWay = intent.getIntExtra("unregister_way", 0);
                        unregisterFromServer(context, packageName, ticketNo, unRegisterWay);
                    } else if ("com.oplus.findmyphone.ACTION_HANDLE_UNHANDLED_COMMAND_AFTER_BOOT".equals(action)) {
                        handleUnhandledCommands(context);
                    } else if ("com.oplus.findmyphone.ACTION_REGISTER_TO_SERVER".equals(action)) {
                        // Registration state is reset to false before the open request runs, so it
                        // is not left marked as registered if the request fails.
                        PhoneStateManager.getInstance().setRegistered(context, false);
                        String fromPackageName = intent.getStringExtra("from_package");
                        openFindPhone(context, fromPackageName);
                    } else if ("com.oplus.findmyphone.ACTION_UPDATE_ACCOUNT_INFO".equals(action)) {
                        handleUpdateAccountInfo(context);
                    } else if ("com.oplus.findmyphone.ACTION_UPDATE_FAQ_INFO".equals(action)) {
                        handleFaqInfo();
                    } else if ("com.oplus.findmyphone.ACTION_UPDATE_ACCOUNT_MESSAGEBOX_INFO".equals(action)) {
                        boolean needReminderOpenFindPhone =
                                intent.getBooleanExtra("need_open_findphone", false);
                        boolean needReminderBindContact =
                                intent.getBooleanExtra("need_bind_contact", false);
                        updateAccountMsgBox(context, needReminderOpenFindPhone, needReminderBindContact);
                    } else if ("com.oplus.findmyphone.ACTION_OPEN_SEND_LAST_LOCATION".equals(action)) {
                        handleOpenOrCloseSendLastLocation(context, true);
                    } else if ("com.oplus.findmyphone.ACTION_CLOSE_SEND_LAST_LOCATION".equals(action)) {
                        handleOpenOrCloseSendLastLocation(context, false);
                    }
                } finally {
                    // Runs for every action, including unknown ones that match no branch, so each
                    // start releases the lock; for the register and unregister branches this
                    // happens once their second task is queued, not when it finishes.
                    WakeLockUtil.release("handle_mms_command");
                    LogUtil2.d(TAG, "onHandleIntent mWakeLock.release()");
                }
            }

            private void handleMmsReceiverAction() {
                String mmsBody = intent.getStringExtra("sms_body");
                // Intents without this extra are treated as channel 2, the MMS channel.
                int instructionDownChannel = intent.getIntExtra("instruction_down_channel", 2);
                LogUtil2.d(TAG, "handleMmsCommandByAction mmsBody = " + mmsBody);
                if (mmsBody == null) {
                    return;
                }
                // Only the extracted command code is decoded, not the full message body;
                // handleMmsCommand receives it under the parameter name mmsBody.
                String commandCode = ActivityUtils.extractCommandCode(context, mmsBody);
                LogUtil2.d(TAG, "handleMmsCommandByAction ACTION_MMS_RECEIVER commandCode = " + commandCode);
                handleMmsCommand(commandCode, instructionDownChannel);
            }
        });
    }

    /**
     * Decodes a command code, checks its signature and dispatches it. An empty code, a decoded
     * instruction with no type, or any exception is reported to EventReporter with the code and a
     * reason. A code that decodes to null is not reported and instead triggers a check on the
     * encoding protocol version.
     */
    private void handleMmsCommand(final String mmsBody, final int instructionDownChannel) {
        final Context context = this;
        if (TextUtils.isEmpty(mmsBody)) {
            EventReporter.report(ResultBuilder.build(mmsBody, "content is null"));
            return;
        }

        String errorResultMsg = "";
        try {
            String downChannelName = downChannelName(instructionDownChannel);
            LogUtil2.d(TAG, "handleMmsCommand begin decodeAndCheckSignInstruction "
                + " instruction : instructionDownChannel is " + downChannelName
                + " mmsBody =" + mmsBody);
            Instruction instruction = InstructionCodec.decodeAndCheckSignInstruction(context, mmsBody);
            LogUtil2.d(TAG, "handleMmsCommand end decodeAndCheckSignInstruction instruction = " + instruction);
            if (instruction != null) {
                if (instruction.getInstructionType() == null) {
                    LogUtil2.error(TAG, "handleMmsCommand instructionType is null");
                    EventReporter.report(ResultBuilder.build(mmsBody, "instructionType is null"));
                    return;
                }
                // Only the MMS channel counts as a received MMS; the same dispatch path with
                // channel 1 for push does not touch this state.
                if (instructionDownChannel == 2) {
                    MmsUtil.markMmsReceived(context);
                }
                InstructionHandler.dispatch(context, instruction, instructionDownChannel);
            } else {
                // A null result means the code could not be decoded or its signature failed.
                LogUtil2.d(TAG, "handleMmsCommand checkHasUpgradeEncodeProtocalVersion");
                OpenStateReceiver.checkUpgradeEncodeProtocolVersion(this);
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "handleMmsCommand e = " + e);
            errorResultMsg = e.toString();
        }
        // errorResultMsg stays empty unless the catch ran, so a normal dispatch reports nothing
        // here.
        if (!TextUtils.isEmpty(errorResultMsg)) {
            EventReporter.report(ResultBuilder.build(mmsBody, errorResultMsg));
        }
    }

    /**
     * Builds the toast text on the main thread through handler; the generic failure message is
     * used unless the code selects a more specific one.
     */
    private void showOpenFailToast(final Context context, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message = context.getString(R.string.open_device_result_fail);
                // Code 15 picks the rpmb-not-supported text, with a separate string when
                // DarkModeUtil.isPad reports a pad.
                if (15 == code) {
                    if (DarkModeUtil.isPad(context)) {
                        message = context.getString(R.string.open_pad_result_fail_rpmb_not_support);
                    } else {
                        message = context.getString(R.string.open_result_fail_rpmb_not_support);
                    }
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Runs the status request on the executor, then on code 0 marks find-phone enabled and saves
     * the open state before notifying listeners. Any other code shows a toast and reports the code
     * with the resolved channel. Listeners are notified of every result, and a location request
     * follows only on success.
     */
    private void openFindPhone(final Context context, final String fromPackage) {
        ServiceBinder.getInstance(context).execute(new Runnable() {
            @Override
            public void run() {
                int returnCode = new FindPhoneStatusRequest().execute();
                // Fetched before the request result is checked; a null helper skips only the
                // location request after a successful open.
                LocationHelper locationHelper = LocationHelper.getInstance();
                if (returnCode == 0) {
                    FindPhoneStatus.setEnabled(context, true);
                    PrefsUtil.saveOpenState(context, true);
                    EventReporter.report(context, String.valueOf(resolveDownChannel(fromPackage, context)));
                } else {
                    showOpenFailToast(context, returnCode);
                    EventReporter.report(String.valueOf(returnCode), "open fail return code " + returnCode,
                            context, String.valueOf(resolveDownChannel(fromPackage, context)));
                }
                FindPhoneEventNotifier.getInstance().notifyOpenResult(returnCode);
                if (returnCode == 0 && locationHelper != null) {
                    locationHelper.requestLocation(1, false);
                }
            }
        });
    }

    /**
     * Maps the requesting package to a channel number for reporting: null or the platform settings
     * package gives 2, the second fixed package gives 0, the package from ServicePackageResolver
     * gives 1, and anything else gives 2. For example, fromPackage null skips every test and
     * returns 2.
     */
    private int resolveDownChannel(String fromPackage, Context context) {
        int channel = 2;
        if (fromPackage != null) {
            if ("com.android.settings".equals(fromPackage)) {
                channel = 2;
            } else if ("com.coloros.bootreg".equals(fromPackage)) {
                channel = 0;
            } else {
                // equals is called on the resolver's result, so a null service package name throws
                // here instead of falling through to 2.
                channel = ServicePackageResolver.getServicePackageName(context).equals(fromPackage)? 1: 2;
            }
        }
        return channel;
    }

    /**
     * Asks the server to unregister on the executor, choosing the new or old verification path
     * from AccountHelper. A result of 0 turns find-phone off locally and reports success; other
     * codes are reported with their value. Listeners get every result. unRegisterWay is only
     * logged.
     */
    private void unregisterFromServer(final Context context,
            final String packageName, final String ticketNo, final int unRegisterWay) {
        ServiceBinder.getInstance(context).execute(new Runnable() {
            @Override
            public void run() {
                boolean isNewVerify = AccountHelper.getInstance().isNewVerify(context);
                LogUtil2.d(TAG, "handleUnregisterToServer isNewVerify = " + isNewVerify
                    + ",unRegisterWay = " + unRegisterWay);
                int unRegisterResult = new UnregisterRequest()
                    .unregister(isNewVerify, packageName, ticketNo);
                LogUtil2.d(TAG, "handleUnregisterToServer unRegisterResult = " + unRegisterResult);
                if (unRegisterResult == 0) {
                    FindPhoneStatus.setEnabled(context, false);
                    EventReporter.report(TrackEvents.buildResult("success", "3"));
                } else {
                    EventReporter.report(TrackEvents.buildResult(
                        "close fail return code is = " + unRegisterResult, "3"));
                }
                FindPhoneEventNotifier.getInstance().notifyCloseResult(unRegisterResult);
            }
        });
    }

    /**
     * Replays commands saved in UnhandledCommandProvider, one row at a time in cursor order. An
     * exception from any row stops the loop and leaves later rows unprocessed, and the cursor is
     * closed in every case.
     */
    public void handleUnhandledCommands(Context context) {
        Cursor cursor = null;
        try {
            UnhandledCommandProvider provider = UnhandledCommandProvider.getInstance(context);
            if (provider == null) {
                LogUtil2.error(TAG, "handleUnhandledCommandFromServer database = null");
                return;
            }
            cursor = provider.queryUnhandledCommands();
            // cursorHasRows already moves to the first row, so a do-while is needed to handle that
            // row before moveToNext is called.
            if (cursorHasRows(cursor)) {
                do {
                    handleUnhandledCommandData(context, cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "handleUnhandledCommandFromServer e = " + e);
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Builds an Instruction from one cursor row and dispatches it through
     * InstructionHandler.dispatchStored with the stored down channel. Returns true when the row is
     * skipped because the instruction type, request/response type or message id column is -1;
     * returns false otherwise, including when the content is null and nothing is dispatched. A
     * missing column makes getColumnIndexOrThrow throw, which ends the whole replay.
     */
    private boolean handleUnhandledCommandData(Context context, Cursor cursor) {
        int instructionTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("instruction_type"));
        if (instructionTypeCode == -1) {
            return true;
        }
        int reqrespTypeCode = cursor.getInt(cursor.getColumnIndexOrThrow("reqresp_type"));
        if (reqrespTypeCode == -1) {
            return true;
        }
        LogUtil2.d(TAG, "parseLookupUnhandledCommandData"
            + ",instructionTypeCode:" + instructionTypeCode
            + ", reqrespTypeCode = " + reqrespTypeCode);
        int instructionId = cursor.getInt(cursor.getColumnIndexOrThrow("msgid"));
        if (instructionId == -1) {
            return true;
        }
        String sender = cursor.getString(cursor.getColumnIndexOrThrow("phone_num"));
        String contentStr = cursor.getString(cursor.getColumnIndexOrThrow("message"));
        int instructionDownChannel = cursor.getInt(cursor.getColumnIndexOrThrow("instruction_down_channel"));
        Instruction instruction = new Instruction();
        instruction.setInstructionType(InstructionType.fromCode(instructionTypeCode));
        instruction.setReqRespType(ReqRespType.fromCode(reqrespTypeCode));
        instruction.setMsgId(instructionId);
        instruction.setContent(contentStr);
        instruction.setPhoneNum(sender);
        // A row with a null message is built but never dispatched.
        if (contentStr != null) {
            InstructionHandler.dispatchStored(context, instruction, instructionDownChannel);
        }
        return false;
    }

    /**
     * Returns false for a null cursor or an empty result; when it returns true the cursor is
     * already on the first row.
     */
    private boolean cursorHasRows(Cursor cursor) {
        return cursor != null && cursor.moveToFirst();
    }

    private void handleFaqInfo() {
        LogUtil2.d(TAG, "handleFAQInfo");
        FindFaqRespBean messageInfo = new FaqInfoRequest().execute();
        if (messageInfo != null) {
            FindPhoneEventNotifier.getInstance().notifyFaqInfo(messageInfo);
        } else {
            LogUtil2.d(TAG, "handleFAQInfo messageInfo is null");
        }
    }

    /**
     * Fetches account security info and compares the masked email and the emergency-contact flag
     * with the values kept in PrefsUtil. Each value that differs is saved, and listeners are
     * notified only if at least one changed. For example, the same stored email with the flag
     * going from false to true saves the flag and notifies; an unchanged pair saves nothing and
     * stays silent.
     */
    private void handleUpdateAccountInfo(Context context) {
        BriefAccountSecurityInfo accountInfo = new AccountInfoRequest().execute();
        if (accountInfo == null) {
            LogUtil2.d(TAG, "handleUpdateAccountInfo,is null");
            return;
        }
        LogUtil2.d(TAG, "handleUpdateAccountInfo,EMAIL = " + accountInfo.getMaskedEmail()
                + ",hasEmergencyContact = " + accountInfo.isHasEmergencyContact());
        boolean emailChanged = false;
        boolean emergencyContactChanged = false;
        String email = accountInfo.getMaskedEmail();
        String oldEmail = PrefsUtil.getMaskedEmail(context);
        boolean isEmailEqual = TextUtils.equals(email, oldEmail);
        // TextUtils.equals treats two nulls as equal, so a missing email on both sides is not a
        // change.
        if (!isEmailEqual) {
            PrefsUtil.saveMaskedEmail(context, email);
            emailChanged = true;
        }
        boolean hasEmergencyContact = accountInfo.isHasEmergencyContact();
        boolean oldHasEmergencyContact = PrefsUtil.hasEmergencyContact(context);
        if (hasEmergencyContact != oldHasEmergencyContact) {
            PrefsUtil.saveHasEmergencyContact(context, hasEmergencyContact);
            emergencyContactChanged = true;
        }
        LogUtil2.d(TAG, "handleUpdateAccountInfo,emailChanged = " + emailChanged
            + ",emergencyContactChanged = " + emergencyContactChanged);
        if (emailChanged || emergencyContactChanged) {
            FindPhoneEventNotifier.getInstance().notifyAccountInfo(accountInfo);
        }
    }

    /**
     * When logged out, the open-find-phone reminder is always removed, and the add-emergency
     * reminder is also removed below Android Q. When logged in, updateAccountMsgBoxByLogin decides
     * both reminders.
     */
    private void updateAccountMsgBox(Context context, boolean isNeedOpen, boolean isNeedBind) {
        if (context == null) {
            LogUtil2.warn(TAG, "updateAccountMsgBox,context is null,return it.");
            return;
        }
        LogUtil2.d(TAG, "updateAccountMsgBox,needReminderOpenFindPhone=" + isNeedOpen
            + ",needReminderBindContact=" + isNeedBind);
        if (AccountHelper.getInstance().isLogin(context)) {
            updateAccountMsgBoxByLogin(context, isNeedOpen, isNeedBind);
        } else {
            if (!OsVersionUtil.isAtLeastQ()) {
                LogUtil2.d(TAG, "updateAccountMsgBox is P do deleteMessageFromBox "
                    + "REMINDER_BIND_CONTACT_MSG_TAG");
                deleteMessageFromBox(context, "ADDEMERGENCY");
            }
            deleteMessageFromBox(context, "OPENFINDPHONE");
        }
    }

    private void updateAccountMsgBoxByLogin(Context context, boolean isNeedOpen, boolean isNeedBind) {
        if (isNeedOpen) {
            insertMessageToBox(context, "OPENFINDPHONE");
        } else {
            deleteMessageFromBox(context, "OPENFINDPHONE");
        }

        // Refreshing account info here updates the stored emergency-contact flag before the check
        // below the Q guard reads it.
        if (isNeedBind) {
            handleUpdateAccountInfo(context);
        }

        // From Q on, only the open-find-phone reminder is managed here; the add-emergency reminder
        // is left as it is.
        if (OsVersionUtil.isAtLeastQ()) {
            LogUtil2.d(TAG, "updateAccountMsgBoxByLogin account is login at least Q do nothing");
            return;
        }
        LogUtil2.d(TAG, "updateAccountMsgBoxByLogin is P do deleteMessageFromBox or "
            + "insertMessageToBox REMINDER_BIND_CONTACT_MSG_TAG");
        if (!isNeedBind) {
            deleteMessageFromBox(context, "ADDEMERGENCY");
        }
        // Below Q, the stored flag decides the final state of the add-emergency reminder: with a
        // contact saved it is removed, without one it is inserted, even after the delete just
        // above.
        if (PrefsUtil.hasEmergencyContact(context)) {
            deleteMessageFromBox(context, "ADDEMERGENCY");
        } else {
            insertMessageToBox(context, "ADDEMERGENCY");
        }
    }

    private void insertMessageToBox(Context context, String tag) {
        AccountHelper.getInstance().insertMessageToBox(context, tag);
    }

    private void deleteMessageFromBox(Context context, String tag) {
        AccountHelper.getInstance().deleteMessageFromBox(context, tag);
    }

    /**
     * Sends the open or close request for last-location sending and tells listeners the result
     * either way. The tracking event is reported only on code 0, with "1" for open and "0" for
     * close.
     */
    private void handleOpenOrCloseSendLastLocation(Context context, boolean isOpen) {
        int returnCode;
        if (isOpen) {
            returnCode = new OpenFindPhoneRequest().execute();
            FindPhoneEventNotifier.getInstance().notifyLastLocationOpened(returnCode);
        } else {
            returnCode = new CloseFindPhoneRequest().execute();
            FindPhoneEventNotifier.getInstance().notifyLastLocationClosed(returnCode);
        }

        LogUtil2.d(TAG, "handleOpenOrCloseSendLastLocation result=" + returnCode);
        if (returnCode == 0) {
            EventReporter.report(TrackEvents.buildLocationEvent(isOpen? "1" : "0", "0"));
        }
    }

    @Override
    public void onDestroy() {
        ServiceLifecycleHelper.unregister(this);
        super.onDestroy();
    }

    /**
     * Used only for the log line in handleMmsCommand; values outside 0 to 4 give "unknown".
     */
    private String downChannelName(int instructionDownChannel) {
        String name;
        switch (instructionDownChannel) {
        case 0:
            name = "INSTRUCTION_DOWN_CHANNEL_UNDEFINED";
            break;
        case 1:
            name = "INSTRUCTION_DOWN_CHANNEL_PUSH";
            break;
        case 2:
            name = "INSTRUCTION_DOWN_CHANNEL_MMS";
            break;
        case 3:
            name = "INSTRUCTION_DOWN_CHANNEL_GET_AFTER_REBOOT";
            break;
        case 4:
            name = "INSTRUCTION_DOWN_CHANNEL_GET_AFTER_PUSH";
            break;
        default:
            name = "unknown";
        }
        return name;
    }
}
