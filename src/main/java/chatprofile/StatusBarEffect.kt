/*
 * Restores saved system bar settings when a Compose disposable effect ends: dispose writes back
 * the light status and navigation bar flags through the insets controller and the status bar
 * colour onto the window.
 */
package chatprofile

import androidx.core.view.WindowInsetsControllerCompat
import android.view.Window
import androidx.compose.runtime.DisposableEffectResult

/**
 * Disposable effect that restores status and navigation bar properties.
 */
class StatusBarEffect(
    private val controller: WindowInsetsControllerCompat?,
    private val lightStatusBars: Boolean?,
    private val lightNavigationBars: Boolean?,
    private val window: Window?,
    private val statusBarColor: Int?,
) : DisposableEffectResult {
    /**
     * A null controller, window or value is skipped, so only captured settings are written back.
     */
    override fun dispose() {
        controller?.run {
            lightStatusBars?.let { isAppearanceLightStatusBars = it }
            lightNavigationBars?.let { isAppearanceLightNavigationBars = it }
        }
        window?.run {
            // The qualified this selects the stored colour, because a bare statusBarColor inside
            // window?.run would mean the window's own property.
            this@StatusBarEffect.statusBarColor?.let { this.statusBarColor = it }
        }
    }
}
