/*
 * Holds shared onboarding data: one ease interpolator instance and a lookup from page key to group
 * number.
 */
package app.transition

import com.garberex.appcompat.animation.COUIEaseInterpolator

object OnboardingPages {
    // Maps each page key to its group index.
    val animator = COUIEaseInterpolator()
    /**
     * Several keys share a group, e.g. "sims", "wlan" and "findphone" all map to 3. A key not
     * listed yields null from get, so callers must handle its absence.
     */
    val pageIds = mapOf(
        "guide" to 0,

        "language" to 1,
        "tips" to 1,

        "permission" to 2,
        "recommend" to 2,
        "quicksetup" to 2,

        "sims" to 3,
        "wlan" to 3,
        "findphone" to 3,

        "account" to 4,
        "cloudservice" to 4,
        "lock" to 4,

        "wallet" to 5,
        "speechassist" to 5,
        "appmarket" to 5,
        "cota" to 5,
        "gesture" to 5,
        "shortcut" to 5,
        "colormode" to 5,
    )
}
