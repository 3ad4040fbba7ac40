/*
 * Extension functions on ObjectDraggableLayout.Callback2 for drag events. The three event handlers
 * have empty bodies, so calling them has no effect.
 */
package app.ui.drag

import android.view.MotionEvent
import android.view.View
import ir.melvono.baham.model.StoryObjectModel
import ir.melvono.baham.tools.draglayout.ObjectDraggableLayout

fun ObjectDraggableLayout.Callback2.onDragTouch(
    view: View?,
    event: MotionEvent
) {
}

fun ObjectDraggableLayout.Callback2.onDragFinished() {
}

fun ObjectDraggableLayout.Callback2.onDragVisibilityChanged(
    visible: Boolean
) {
}

fun ObjectDraggableLayout.Callback2.onDragItemSelected(
    item: StoryObjectModel,
    index: Int,
): Boolean {
    // Every selection is accepted, whatever the item or index.
    return true
}
