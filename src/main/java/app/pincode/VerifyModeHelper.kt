/*
 * Maps verification modes 1 to 5 to their labels and to the screen that verifies them.
 * buildOptions yields the mode and label pairs. toCharSequences turns them into a label array
 * whose indices match the list. createIntent picks the activity for a mode and passes the mode on
 * as the option_mode extra.
 */
package app.pincode

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.coloros.findmyphone.R
import com.oplus.galvetro.boot.activation.view.KeyboardVerifyActivity
import com.oplus.galvetro.boot.activation.view.NumericVerifyActivity
import com.oplus.galvetro.boot.activation.view.PatternVerifyActivity

object VerifyModeHelper {

    class VerifyOption(val mode: Int, val label: String)

    /**
     * Label i comes from option i, so a picked index maps back to optionList[i].mode.
     */
    fun toCharSequences(optionList: ArrayList<VerifyOption>): Array<CharSequence> {
        val size = optionList.size
        return Array(size) { index -> optionList[index].label }
    }

    // Options in display order: pattern, 4-digit, 6-digit, 16-digit and complex password.
    fun buildOptions(context: Context, mode: Int): ArrayList<VerifyOption> {
        val options = ArrayList<VerifyOption>()
        val patternLabel = context.getString(R.string.verify_mode_pattern)
        // Mode numbers do not follow display order: pattern is listed first but is mode 5.
        options.add(VerifyOption(5, patternLabel))
        val numeric4Label = context.getString(R.string.verify_mode_numeric4)
        options.add(VerifyOption(1, numeric4Label))
        val numeric6Label = context.getString(R.string.verify_mode_numeric6)
        options.add(VerifyOption(2, numeric6Label))
        val numeric16Label = context.getString(R.string.verify_mode_numeric16)
        options.add(VerifyOption(3, numeric16Label))
        val complexLabel = context.getString(R.string.verify_mode_complex)
        options.add(VerifyOption(4, complexLabel))
        return options
    }

    // Unknown modes fall back to the numeric screen of mode 2.
    @JvmStatic
    fun createIntent(activity: Activity, mode: Int): Intent {
        // Modes 1 and 2 share the numeric screen, and modes 3 and 4 share the keyboard screen; the
        // extra tells each screen which variant to run. Example: mode 0 or 7 gives the numeric
        // screen with option_mode 2.
        when (mode) {
            1 -> {
                val intent = Intent(activity, NumericVerifyActivity::class.java)
                intent.putExtra("option_mode", 1)
                return intent
            }
            2 -> return createNumericIntent(activity)
            3 -> {
                val intent = Intent(activity, KeyboardVerifyActivity::class.java)
                intent.putExtra("option_mode", 3)
                return intent
            }
            4 -> {
                val intent = Intent(activity, KeyboardVerifyActivity::class.java)
                intent.putExtra("option_mode", 4)
                return intent
            }
            5 -> {
                val intent = Intent(activity, PatternVerifyActivity::class.java)
                intent.putExtra("option_mode", 5)
                return intent
            }
            else -> return createNumericIntent(activity)
        }
    }

    /**
     * Shared by mode 2 and the else branch of createIntent.
     */
    fun createNumericIntent(activity: Activity): Intent {
        val intent = Intent(activity, NumericVerifyActivity::class.java)
        intent.putExtra("option_mode", 2)
        return intent
    }
}
