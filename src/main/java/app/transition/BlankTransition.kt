/*
 * Supplies a Transition that can go wherever Android expects one while letting view changes happen
 * with no animation.
 */
package app.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

// Captures no values and never creates an animator.
class BlankTransition : Transition() {
    override fun captureStartValues(transitionValues: TransitionValues?) {
    }

    override fun captureEndValues(transitionValues: TransitionValues?) {
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // A null animator tells the transition framework there is nothing to animate, so changes
        // show at once.
        return null
    }
}
