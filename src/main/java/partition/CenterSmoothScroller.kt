/*
 * Smooth-scrolls a RecyclerView so the target view's center meets the RecyclerView's vertical
 * center, at 50 milliseconds per inch.
 */
package partition

import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.util.utils.AppUtils2

/** LinearSmoothScroller that aligns target view to vertical center of the given container. */
class CenterSmoothScroller(
  private val recyclerView: RecyclerView,
  val offset: Int = AppUtils2.instance.displaySize.y
) : LinearSmoothScroller(recyclerView.context) {
  override fun calculateDyToMakeVisible(
    view: View,
    snapPreference: Int
  ): Int {
    // Ignores snapPreference; for example height 1000, top 700 and view height 200 give 500 - 800
    // = -300.
    return recyclerView.height / 2 - (view.top + view.height / 2)
  }

  override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
    return 50f / displayMetrics.densityDpi
  }
}
