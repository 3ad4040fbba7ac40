package app.scroll

import android.content.Context
import androidx.recyclerview.widget.o_2
import kotlin.math.abs

class SlowScroller(context: Context) : o_2(context) {
    /**
     * The result is |dx| / 50, truncated. For example, dx = -120 gives 2, and any |dx| below 50
     * gives 0.
     */
    override fun x(dx: Int) = (abs(dx) / 50.0f).toInt()
}
