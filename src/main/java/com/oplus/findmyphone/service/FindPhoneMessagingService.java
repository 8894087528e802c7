/*
 * Screens incoming text SMS: it parses the raw PDUs and, when the sender of the first message is
 * in a comma-separated list kept in a secure setting, answers the callback itself with 1. Every
 * other message, and any input it cannot read, goes to the default handling of
 * CarrierMessagingService.
 */
package com.oplus.findmyphone.service;

import android.content.Context;
import android.provider.Settings;
import android.service.carrier.CarrierMessagingService;
import android.service.carrier.MessagePdu;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import find.log.LogUtil2;
import com.oplus.compat.f.a_2;

import java.util.List;

public class FindPhoneMessagingService extends CarrierMessagingService {
    private static final String TAG = "FindPhoneMessagingService";

    @Override
    public void onReceiveTextSms(MessagePdu pdu, String format, int destPort, int subId,
            ResultCallback<Integer> callback) {
        LogUtil2.d(TAG, "onReceiveTextSms " + pdu);
        try {
            if (pdu == null) {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
                return;
            }
            List<byte[]> list = pdu.getPdus();
            if (list == null) {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
                return;
            }
            int len = list.size();
            SmsMessage[] messages = new SmsMessage[len];
            // Each PDU is parsed with the format given by the platform; a PDU that fails to parse
            // leaves a null slot, which is skipped here and checked again before its sender is
            // read.
            for (int i = 0; i < len; i++) {
                messages[i] = SmsMessage.createFromPdu(list.get(i), format);
                if (messages[i] != null) {
                    a_2.a(messages[i], subId);
                }
            }

            // An empty PDU list allocates a zero-length array, so this guard keeps messages[0]
            // from being read out of bounds.
            if (len <= 0) {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
                return;
            }

            // Only the first part's sender is tested; for a multipart SMS all parts are assumed to
            // share it, and a null first part yields a null number that matches no entry.
            if (isSmsServiceNumber(this,
                    messages[0] != null ? messages[0].getOriginatingAddress() : null)) {
                callback.onReceiveResult(1);
            } else {
                super.onReceiveTextSms(pdu, format, destPort, subId, callback);
            }
        } catch (Exception e) {
            // An exception here is only logged and the callback is not called on this path.
            LogUtil2.error(TAG, "onReceiveTextSms() e: " + e);
        }
    }

    private static boolean isSmsServiceNumber(Context context, String number) {
        // The setting holds numbers separated by commas with no trimming, so the match is exact:
        // with "111,222" the number "222" matches, while " 222" would not.
        String smsServiceNumbers = Settings.Secure.getString(context.getContentResolver(), "galvetro_sms_service_number");
        if (TextUtils.isEmpty(smsServiceNumbers)) {
            return false;
        }
        String[] smsServiceNumberSet = smsServiceNumbers.split(",");
        if (smsServiceNumberSet != null && smsServiceNumberSet.length > 0) {
            for (String serviceNumber : smsServiceNumberSet) {
                if (TextUtils.equals(number, serviceNumber)) {
                    return true;
                }
            }
        }
        return false;
    }
}
