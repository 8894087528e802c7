/*
 * Intercepts incoming text SMS before normal delivery. It rebuilds the full message from its PDUs,
 * tags each part with its subscription and strips a brand sign prefix. It then checks the sender
 * against a configured number list. Messages from a listed sender go to the SmsChannel receiver
 * and are dropped from normal delivery. All others, and any input that cannot be handled, are left
 * to the platform's default handling.
 */
package com.coloros.galvetro.channel.core.channels.sms;

import android.content.Context;
import android.os.RemoteException;
import android.service.carrier.CarrierMessagingService;
import android.service.carrier.MessagePdu;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import app.channel.StatusCallback;
import app.findchannel2.ChannelTraceReporter;
import app.config2.FindConfigHelper;
import app.startup.StartupTraceHelper;
import app.sms.SmsSubIdHelper;
import app.util2.BuildVersionUtils;
import brand.BrandConfig;
import channel.sms.SmsChannel;
import find.log.LogUtil2;
import find.provider.FindProviders;

import java.util.Arrays;
import java.util.List;

public class FindPhoneMessagingService extends CarrierMessagingService {
    private static final String TAG = "FindPhoneMessagingService";
    public StatusCallback smsReceiver;

    /**
     * Exact-match test against the comma-separated numbers in the config summary. Nothing is
     * trimmed, so with the summary "123, 456" the address "456" fails, because the second entry is
     * " 456". Split entries are never null, so a null address returns false, and an empty or null
     * summary returns false at once.
     */
    public static boolean isFindPhoneSender(Context context, String address) {
        String smsNumber = FindConfigHelper.getConfigSummary(context);
        if (TextUtils.isEmpty(smsNumber)) {
            return false;
        }
        String[] split = smsNumber.split(",");
        if (split != null && split.length > 0
                && Arrays.stream(split).anyMatch(s -> TextUtils.equals(address, s))) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver is set only here, so it stays null until onCreate has run.
        smsReceiver = SmsChannel.getInstance();
    }

    @Override
    public void onReceiveTextSms(MessagePdu pdu, String format, int destPort, int subId, ResultCallback<Integer> callback) {
        LogUtil2.logDebug(TAG, "onReceiveTextSms " + pdu);
        StartupTraceHelper.getInstance().reportStartup("sms", "receive sms", "receive sms");
        try {
            // A missing PDU or PDU list leaves the decision to the superclass.
            if (pdu == null) {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
                return;
            }
            List<byte[]> pdus = pdu.getPdus();
            if (pdus == null) {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
                return;
            }
            int pdusSize = pdus.size();
            SmsMessage[] messages = new SmsMessage[pdusSize];
            int i = 0;
            // Decodes each PDU in the given format. A part that fails to decode leaves a null
            // slot. The concatenation loop then throws on it, and the outer catch turns that into
            // default handling.
            while (i < pdusSize) {
                messages[i] = SmsMessage.createFromPdu(pdus.get(i), format);
                if (messages[i] != null) {
                    // Tags the decoded part with the subscription it arrived on, using a wrapper
                    // on newer SDKs and a helper otherwise.
                    if (BuildVersionUtils.isNewSdk()) {
                        com.oplus.wrapper.telephony.SmsMessage wrapperMessage = new com.oplus.wrapper.telephony.SmsMessage(messages[i]);
                        wrapperMessage.setSubId(subId);
                    } else {
                        SmsSubIdHelper.setSubId(messages[i], subId);
                    }
                }
                i++;
            }
            // Zero PDUs leave the array empty, so this check must run before messages[0] is read.
            if (pdusSize <= 0) {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
                return;
            }
            String smsAddress = null;
            // The first part's address stands for the sender of the whole message.
            SmsMessage smsFirst = messages[0];
            if (smsFirst != null) {
                smsAddress = smsFirst.getDisplayOriginatingAddress();
                smsFirst.getDisplayMessageBody();
            }
            StringBuilder allContent = new StringBuilder();
            // Parts are joined in PDU order to rebuild a multipart text, so parts "ab" and "cd"
            // give "abcd".
            for (SmsMessage message : messages) {
                allContent.append(message.getMessageBody());
            }
            String smsContentStr = allContent.toString();
            // If the text starts with the brand sign, the sign is cut off: sign "[S]" with text
            // "[S]locate" gives "locate". A null sign makes startsWith throw, which is caught, and
            // the text is kept whole.
            String smsSign = BrandConfig.instance.getBrandSigns();
            String realSmsContent = smsContentStr;
            try {
                if (smsContentStr.startsWith(smsSign)) {
                    realSmsContent = smsContentStr.substring(smsSign.length());
                }
            } catch (Exception e) {
                LogUtil2.logWarn(TAG, "onReceiveTextSms smsContentStr.indexOf(smsSign) error:" + e.getMessage());
            }
            // A message that was only the sign would be empty after stripping, so the full text is
            // used instead.
            if (TextUtils.isEmpty(realSmsContent)) {
                realSmsContent = smsContentStr;
            }
            LogUtil2.logDebug(TAG, "onReceiveTextSms address:" + smsAddress);
            // Reported for every decoded message, before the sender is checked.
            ChannelTraceReporter.reportSuccessEvent(smsAddress, realSmsContent);
            if (isFindPhoneSender(this, smsAddress)) {
                LogUtil2.logDebug(TAG, "onReceiveTextSms from find address:" + smsAddress + ",smsContent:" + smsContentStr + ",realContent:" + realSmsContent);
                ChannelTraceReporter.reportFailureEvent(smsAddress, realSmsContent);
                if (smsReceiver != null) {
                    // The stripped content is passed both first and last, along with this device's
                    // id.
                    smsReceiver.onStatus(realSmsContent, smsAddress, FindProviders.getDeviceId3(this), realSmsContent);
                } else {
                    LogUtil2.logWarn(TAG, "onReceiveTextSms mSmsReceiver is null, SMS not processed");
                }
                // RECEIVE_OPTIONS_DROP keeps the message out of normal SMS storage and delivery.
                // This happens even when there was no receiver to handle it.
                callback.onReceiveResult(CarrierMessagingService.RECEIVE_OPTIONS_DROP);
                return;
            }
            super.onReceiveTextSms(pdu, format, destPort, subId, callback);
        } catch (Exception e) {
            LogUtil2.logError(TAG, "onReceiveTextSms() e: " + e);
            try {
                callback.onReceiveResult(CarrierMessagingService.RECEIVE_OPTIONS_DEFAULT);
            } catch (RemoteException remoteException) {
                LogUtil2.logError(TAG, "onReceiveTextSms() callback e: " + remoteException);
            }
        }
    }
}
