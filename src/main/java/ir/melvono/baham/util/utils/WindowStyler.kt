package ir.melvono.baham.util.utils

import android.graphics.drawable.GradientDrawable
import androidx.fragment.app.FragmentActivity
import app.callbacks.LikerClickListener
import app.dialog.MessageDialog
import ir.melvono.baham.R

/** Builds the backgrounds that screens draw their panels with. */
class WindowStyler {

    /** A left-to-right gradient of [colors] with the four corner radii given clockwise from top-left, outlined by a stroke. */
    fun createGradient(
        colors: IntArray,
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float,
        strokeColor: Int,
        strokeWidth: Int
    ): GradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors).apply {
        cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        setStroke(strokeWidth, strokeColor)
    }

    /**
     * A dialog offering to try again: retry reports true to [listener]; the cancel button, shown
     * when [showCancel] is set, reports false.
     */
    fun showRetryDialog(activity: FragmentActivity, showCancel: Boolean, cancelable: Boolean, listener: LikerClickListener) {
        if (activity.isFinishing) return
        val dialog = MessageDialog.newInstance()
        dialog.setMessage(activity.getString(R.string.unknowwerror))
        dialog.setCancelableFlag(cancelable)
        dialog.setPositiveButton(activity.getString(R.string.retry)) { listener.onResult(true) }
        if (showCancel) {
            dialog.setNegativeButton(activity.getString(R.string.Cancel)) { listener.onResult(false) }
        }
        dialog.showDialog(activity.supportFragmentManager)
    }
}
