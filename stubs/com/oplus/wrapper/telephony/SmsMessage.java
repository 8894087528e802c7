package com.oplus.wrapper.telephony;

/*
 * Stand-in for the OS vendor wrapper of android.telephony.SmsMessage (com.oplus.wrapper.telephony):
 * tags the wrapped message with the subscription it arrived on, through the framework's own
 * (hidden) SmsMessage.setSubId.
 */
public class SmsMessage {
    private final android.telephony.SmsMessage message;

    public SmsMessage(android.telephony.SmsMessage message) {
        this.message = message;
    }

    public void setSubId(int subId) {
        message.setSubId(subId);
    }
}
