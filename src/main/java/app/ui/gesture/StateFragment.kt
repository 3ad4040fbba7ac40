package app.ui.gesture

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/**
 * Holds gesture-related helpers as nested classes; the outer class carries no state of its own.
 */
@OptIn(ExperimentalMaterial3Api::class)
class StateFragment {
   /**
    * Suspend lambda that ignores its coroutine scope and only hides the held sheet state.
    */
   class SheetStateAwaitLambda(val state: SheetState) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            state.hide()
        }
    }
    /**
     * Same body as SheetStateAwaitLambda, kept as a separate type for drawer use.
     */
    class DrawerStateAwaitLambda(val state: SheetState) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            state.hide()
        }
    }
    /**
     * On every gesture waits for the first down pointer and stores the top-left of [bounds]
     * plus the pointer position, rounded, in [offset].
     */
    class PointerOffsetHandler(private val bounds: MutableState<Rect>, private val offset: MutableState<IntOffset>): PointerInputEventHandler {
        override suspend fun PointerInputScope.invoke() {
            awaitEachGesture {
                // requireUnconsumed = false lets a down already consumed by a child still update
                // the offset.
                val down = awaitFirstDown(requireUnconsumed = false)
                // Example: bounds left 10.4, top 20 and a touch at (5.3, 7.6) give IntOffset(16,
                // 28).
                offset.value = IntOffset(
                    (bounds.value.left + down.position.x).roundToInt(), // left
                    (bounds.value.top + down.position.y).roundToInt(), // top
                )
            }
        }
    }

}
