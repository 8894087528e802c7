/*
 * Tracks the typed PIN digits in a local array alongside a lock view, using the view's code
 * counter as the current slot. Mode 1 means six digits and any other mode means four. Input and
 * delete update both the view and the array, while clear, show-all and failure reset also blank
 * every slot. The code is read back only when the counter and the joined digits both show a full
 * entry.
 */
package app.pincode

import com.garberex.appcompat.lockview.COUISimpleLock

class LockPinInput(
    private val lock: COUISimpleLock,
    private val mode: Int
) : PinInput {

    private val digits: Array<String?> = if (mode == 1) {
        arrayOfNulls(6)
    } else {
        arrayOfNulls(4)
    }

    private var codeLength: Int = if (mode == 1) 6 else 4

    override fun isComplete(): Boolean {
        // Complete only when the view's counter sits on the last slot and the joined digits come
        // to exactly codeLength characters.
        return lock.mCodeNumber == codeLength - 1 && joinDigits(digits).length == codeLength
    }

    override fun getCode(): String {
        return if (isComplete()) {
            joinDigits(digits)
        } else {
            ""
        }
    }

    /**
     * Once the counter reaches the last slot, further digits are ignored.
     */
    override fun inputDigit(digit: String?) {
        if (lock.mCodeNumber == codeLength - 1) {
            return
        }
        if (lock.mCodeNumber < codeLength) {
            val value = Integer.parseInt(digit!!)
            lock.setOneCode(value)
            // The digit is stored at the counter value read after setOneCode, so its slot follows
            // whatever position the view reports at that point.
            digits[lock.mCodeNumber] = digit
        }
    }

    override fun deleteLast() {
        val codeNumber = lock.mCodeNumber
        if (codeNumber < 0) {
            return
        }
        digits[codeNumber] = ""
        lock.setDeleteLast(true)
    }

    override fun clear() {
        lock.setClearAll(true)
        for (i in digits.indices) {
            digits[i] = ""
        }
    }

    override fun showAllCode() {
        lock.setAllCode(true)
        for (i in digits.indices) {
            digits[i] = ""
        }
    }

    override fun showFailedAndReset() {
        lock.getFailedAnimator().cancel()
        lock.getFailedAnimator().start()
        for (i in digits.indices) {
            digits[i] = ""
        }
    }

    fun joinDigits(ss: Array<String?>): String {
        val buffer = StringBuffer()
        for (s in ss) {
            buffer.append(s)
        }
        return buffer.toString()
    }
}
