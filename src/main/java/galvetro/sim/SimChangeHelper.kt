/*
 * Turns a SIM-state broadcast into a CodeMessage and passes it, with its state text mapped to a
 * TelephonyManager constant, to one lazily created SimAbsentManager.
 */
package galvetro.sim

import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.coloros.findmyphone.api.interfaces.IFindAppLogicProvider
import find.log.LogUtil2
import sim.absent.SimAbsentManager

/**
 * Turns a SIM_STATE_CHANGED broadcast into a CodeMessage (slot, "ss" state) and hands it to the
 * SIM absence manager.
 */
object SimChangeHelper {
    private const val TAG = "SimChangeHelper"

    @Volatile
    private var simAbsentManager: SimAbsentManager? = null

    fun parseSimInfo(intent: Intent): IFindAppLogicProvider.CodeMessage {
        // A missing slot extra counts as slot 0, and a missing "ss" gives a null state, which
        // toSimState maps to SIM_STATE_UNKNOWN.
        val slot = intent.getIntExtra("slot", 0)
        val state = intent.getStringExtra("ss")
        LogUtil2.logInfo(TAG, "parseSimInfo slot:$slot state:$state")
        return IFindAppLogicProvider.CodeMessage(slot, state)
    }

    @JvmStatic
    fun onSimStateChanged2(context: Context, codeMessage: IFindAppLogicProvider.CodeMessage) {
        // Double-checked creation keeps a single manager, built with the application context
        // rather than the caller's.
        val manager = simAbsentManager ?: synchronized(this) {
            simAbsentManager ?: SimAbsentManager(context.applicationContext, 0).also { simAbsentManager = it }
        }
        manager.onSimStateChanged(codeMessage.code, toSimState(codeMessage.message))
    }

    /**
     * "IMSI", "LOADED" and "READY" all count as ready, and "LOCKED" as PIN required.
     */
    private fun toSimState(state: String?): Int = when (state) {
        "ABSENT" -> TelephonyManager.SIM_STATE_ABSENT
        "NOT_READY" -> TelephonyManager.SIM_STATE_NOT_READY
        "LOCKED" -> TelephonyManager.SIM_STATE_PIN_REQUIRED
        "READY", "IMSI", "LOADED" -> TelephonyManager.SIM_STATE_READY
        else -> TelephonyManager.SIM_STATE_UNKNOWN
    }
}
