/*
 * Contract for PIN entry: feed digits, edit them, read the code, and show state.
 */
package app.pincode

interface PinInput {
    fun isComplete(): Boolean
    fun getCode(): String
    fun inputDigit(digit: String?)
    fun deleteLast()
    fun clear()
    fun showAllCode()
    fun showFailedAndReset()
}
