/*
 * Offers a Transition that takes part in a transition set yet adds no animation, because no start
 * or end values are captured.
 */
package app.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

// Captures no values and never creates an animator.
class PassiveTransition : Transition() {
    override fun captureStartValues(transitionValues: TransitionValues?) {
    }

    override fun captureEndValues(transitionValues: TransitionValues?) {
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // With no animator returned, the view's change from start to end is applied at once.
        return null
    }
}
