/*
 * Computes growing retry delays: initial times 2 to the power of the attempt count, shifted by a
 * random share of up to jitter of that delay, then capped at max. Each nextDelay call advances the
 * attempt, and reset starts over.
 */
package com.heytap.wearable.oms.core

import java.math.BigDecimal
import java.math.BigInteger
import kotlin.math.floor

internal class RandomizedBackoff(val initial: Long, val max: Long, val jitter: Double) {
    private val base = 2
    private var attempt = 0

    fun reset() {
        attempt = 0
    }

    fun nextDelay(): Long {
        var delay = BigInteger.valueOf(initial).multiply(BigInteger.valueOf(base.toLong()).pow(attempt++))

        if (jitter != 0.0) {
            val multiplier = Math.random()
            val jitterDelta = BigDecimal.valueOf(multiplier)
                .multiply(BigDecimal.valueOf(jitter))
                .multiply(BigDecimal(delay))
                .toBigInteger()
            // Example: initial 100, attempt 2, jitter 0.5 and random 0.37 give 400 and a delta of
            // 74; floor(3.7) is 3, which is odd, so the delay is 474 before the max cap.
            if (floor(multiplier*10).toInt() and 1 == 0){
                delay = delay.subtract(jitterDelta)
            }else {
                delay = delay.add(jitterDelta)
            }
        }
        return delay.min(BigInteger.valueOf(max)).toLong()
    }
}
