package prompt

import android.graphics.Point
import android.view.WindowManager

/** A prompt that covers the whole display of the given window manager. */
class WindowDialogConfig(private val windowManager: WindowManager) : DialogConfig() {
    @Suppress("DEPRECATION")
    override fun coverSize(): Point = Point().also { windowManager.defaultDisplay.getRealSize(it) }
}
