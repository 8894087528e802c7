/*
 * Provides a do-nothing Transition for places that need a Transition object but should show view
 * changes without any animation.
 */
package app.transition

import android.animation.Animator
import android.transition.Transition
import android.transition.TransitionValues
import android.view.ViewGroup

// Captures no values and never creates an animator.
class NullTransition : Transition() {
    override fun captureStartValues(transitionValues: TransitionValues?) {
    }

    override fun captureEndValues(transitionValues: TransitionValues?) {
    }

    override fun createAnimator(
        sceneRoot: ViewGroup,
        startValues: TransitionValues?,
        endValues: TransitionValues?
    ): Animator? {
        // Null here leaves the framework with no animator, so the view jumps straight to its end
        // state.
        return null
    }
}
