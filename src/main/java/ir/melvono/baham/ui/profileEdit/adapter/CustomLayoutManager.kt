/*
 * Linear layout manager whose smooth scrolls use a SlowScroller aimed at the requested position.
 */
package ir.melvono.baham.ui.profileEdit.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scroll.SlowScroller

class CustomLayoutManager protected constructor() : LinearLayoutManager(null) {

    override fun smoothScrollToPosition(
        view: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        // The scroller is built from the view's context, so a null view throws here.
        val scroller = SlowScroller(view?.context!!)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
