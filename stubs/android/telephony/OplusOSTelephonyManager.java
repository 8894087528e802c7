/*
 * Stand-in for the vendor OS telephony API (android.telephony.OplusOSTelephonyManager), present only on the
 * vendor's ROM. Hands on to Android's TelephonyManager: the SIM state of a slot and whether it holds a card.
 */
package android.telephony;

import android.content.Context;

public class OplusOSTelephonyManager {
    private final TelephonyManager telephonyManager;

    private OplusOSTelephonyManager(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static OplusOSTelephonyManager getDefault(Context context) {
        return new OplusOSTelephonyManager(context);
    }

    public int getSimStateGemini(int slotId) {
        return telephonyManager == null ? TelephonyManager.SIM_STATE_UNKNOWN : telephonyManager.getSimState(slotId);
    }

    public boolean hasIccCardGemini(int slotId) {
        int state = getSimStateGemini(slotId);
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }
}
