package ui.statement

import android.text.method.LinkMovementMethod

/**
 * Movement method of statement texts: taps on LinkSpans run their onClick (one shared instance, as
 * LinkMovementMethod keeps no per-view state).
 */
object TouchLinkMovement : LinkMovementMethod()
