/*
 * Unregisters a shimmer listener from AnimationTicker when its effect leaves composition.
 */
package ui.compose.components

import androidx.compose.runtime.DisposableEffectResult

class SkeletonEffectHandle(private val listener: () -> Unit) : DisposableEffectResult {
    override fun dispose() {
        AnimationTicker.removeListener(listener)
    }
}
