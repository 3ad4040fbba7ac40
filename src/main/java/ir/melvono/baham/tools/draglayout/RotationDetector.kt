/*
 * Turns raw touch events into a rotation angle. A second finger landing fixes the start angle,
 * each later move recomputes the turn and calls the listener, and any finger lifting stops the
 * reports until a second finger lands again.
 */
package ir.melvono.baham.tools.draglayout

import android.view.MotionEvent
import kotlin.math.atan2

/**
 * Two-finger rotation: while two pointers are down, reports the angle (degrees) the line between
 * them has turned since the second finger touched.
 */
class RotationDetector(private val listener: RotationListener) {
    private var startAngle = 0f
    private var angle = 0f
    private var rotating = false

    fun angle(): Float = angle

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // Only the second finger starts a rotation; a third one does not reset it.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startAngle = lineAngle(event)
                angle = 0f
                rotating = true
            }
            MotionEvent.ACTION_MOVE -> if (rotating && event.pointerCount >= 2) {
                angle = lineAngle(event) - startAngle
                listener.onRotate(this)
            }
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> rotating = false
        }
        return true
    }

    private fun lineAngle(event: MotionEvent): Float {
        val dx = (event.getX(1) - event.getX(0)).toDouble()
        val dy = (event.getY(1) - event.getY(0)).toDouble()
        // Screen y grows downward, so positive angles turn clockwise: a second finger directly
        // below the first gives 90.
        return Math.toDegrees(atan2(dy, dx)).toFloat()
    }

    interface RotationListener {
        fun onRotate(rotationDetector: RotationDetector)
    }
}
