package sim;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

/**
 * What the SIM card in a slot (0 or 1) says: its ICC id and its phone number. A slot without a
 * card, or a read the app may not make, gives "". The phone number is also the SIM's identity that
 * the SIM-change checks store and compare (getSimId, getSimInfo, getSimPhoneNumbers).
 */
public final class SimUtils {

    private SimUtils() {
    }

    private static SubscriptionInfo info(Context context, int slot) {
        if (context == null) {
            return null;
        }
        try {
            SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
            return manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIccId(Context context, int slot) {
        SubscriptionInfo info = info(context, slot);
        return info == null || info.getIccId() == null ? "" : info.getIccId();
    }

    public static String getPhoneNumber(Context context, int slot) {
        SubscriptionInfo info = info(context, slot);
        return info == null || info.getNumber() == null ? "" : info.getNumber();
    }

    public static String getSimId(Context context, int slot) {
        return getPhoneNumber(context, slot);
    }

    public static String getSimInfo(Context context, int slot) {
        return getPhoneNumber(context, slot);
    }

    public static String getSimPhoneNumbers(Context context, int slot) {
        return getPhoneNumber(context, slot);
    }
}
