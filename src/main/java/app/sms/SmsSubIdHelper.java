/*
 * Sets the subscription id on an SmsMessage when DnsRecord.isAtLeastN() returns true. Otherwise it
 * throws UnSupportedApiVersionException, which callers must handle even though the method is
 * annotated RequiresApi 24.
 */
package app.sms;

import android.telephony.SmsMessage;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

import startup.DnsRecord;

public class SmsSubIdHelper {
   @RequiresApi(
      api = 24
   )
   public static void setSubId(SmsMessage message, int subId) throws UnSupportedApiVersionException {
      if (DnsRecord.isAtLeastN()) {
         message.setSubId(subId);
      } else {
         throw new UnSupportedApiVersionException("not supported before N");
      }
   }
}
