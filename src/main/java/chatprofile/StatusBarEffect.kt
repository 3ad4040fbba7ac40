package chatprofile

import a4.j3_2
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable effect that restores status and navigation bar properties.
 */
class StatusBarEffect(
    private val controller: j3_2?,
    private val lightStatusBars: Boolean?,
    private val lightNavigationBars: Boolean?,
    private val window: Window?,
    private val statusBarColor: Int?,
) : DisposableEffectResult {
    /**
     * Runs when the composable leaves, putting back the bar settings captured before it changed
     * them.
     */
    override fun dispose() {
        controller?.run {
            // A null value means nothing was captured, so that setting is left untouched.
            lightStatusBars?.let { e(it) }
            lightNavigationBars?.let { d(it) }
        }
        window?.run {
            // The qualified name reads the captured color, not the window's current one.
            this@StatusBarEffect.statusBarColor?.let { this.statusBarColor = it }
        }
    }
}
