package uikit

import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat

/**
 * Hands the bottom inset of the window (the keyboard when it is up, else the navigation bar) to
 * [onHeightChanged]; the insets go on to the view unchanged.
 */
class InsetsListener(private val onHeightChanged: (Int) -> Boolean) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val bottom = WindowInsetsCompat.toWindowInsetsCompat(insets, v)
            .getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.navigationBars()).bottom
        onHeightChanged(bottom)
        return v.onApplyWindowInsets(insets)
    }
}
