/*
 * Keeps one looping ValueAnimator alive only while listeners exist: the first addListener starts
 * it, removing the last listener cancels and clears it, and each frame stores the value in
 * animationProgress before invoking every listener, so listeners read the progress rather than
 * receive it.
 */
package ui.compose.components

import android.animation.ValueAnimator

/**
 * Shared looping ticker that drives a 0..1 progress value and notifies all registered listeners.
 */
object AnimationTicker {
    private val listeners = mutableSetOf<() -> Unit>()
    private var animator: ValueAnimator? = null
    var animationProgress = 0f
        private set

    private fun ValueAnimator.onAnimationUpdate() {
        animationProgress = animatedValue as Float
        this@AnimationTicker.listeners.forEach { it() }
    }

    private fun startAnimator() =
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 2200L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { onAnimationUpdate() }
            start()
        }.also {
            animator = it
        }

    fun addListener(listener: () -> Unit) {
        listeners.add(listener)
        // A later add reuses the running animator, and the set ignores a duplicate lambda.
        if (animator == null) startAnimator()
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            animator?.cancel()
            animator = null
        }
    }
}
