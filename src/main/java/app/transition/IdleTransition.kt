/*
 * Gives a Transition whose scene changes apply instantly, since it records nothing and offers no
 * animator to the framework.
 */
package app.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

// Captures no values and never creates an animator.
class IdleTransition : Transition() {
    override fun captureStartValues(transitionValues: TransitionValues?) {
    }

    override fun captureEndValues(transitionValues: TransitionValues?) {
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Returning null means the framework skips animating this view for the transition.
        return null
    }
}
