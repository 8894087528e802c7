/*
 * Holds the parts validateSms extracts from one SMS and the validation outcome; fields after the
 * failing step stay null.
 */
package channel.sms;

import app.result.Result2;

/**
 * 交互类型21x
 */
public class SmsMessage2 {
    public String rawContent;
    public String type;
    public String timeStr;
    public String signature;
    public Result2 result;
    public static String SMS_TYPE = "211"; // message type define
}
