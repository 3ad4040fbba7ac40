/*
 * A View that forwards invalidate(), invalidate with bounds and postInvalidate() to onInvalidate,
 * without calling the View implementations.
 */
package ui.compose.components

import android.content.Context
import android.view.View

class InvalidateCallbackView(
    context: Context,
    val onInvalidate: () -> Unit
) : View(context) {

    override fun invalidate() {
        onInvalidate()
    }

    override fun postInvalidate() {
        onInvalidate()
    }

    override fun invalidate(l: Int, t: Int, r: Int, b: Int) {
        onInvalidate()
    }
}
