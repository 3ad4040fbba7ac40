/*
 * Smooth-scrolls lists in |dx|/50 ms, so 500 px takes 10 ms.
 */
package app.scroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller
import kotlin.math.abs

class SlowScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateTimeForScrolling(dx: Int) = (abs(dx) / 50.0f).toInt()
}
