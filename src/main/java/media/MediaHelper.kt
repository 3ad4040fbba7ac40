package media

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2

/** The post screen's media gestures: the like shown over a post's media when it is double-tapped. */
class MediaHelper(private val context: Context) {

    /** A like star grows in the middle of [container], fades out and is removed again. */
    fun showLikeAnimation(container: FrameLayout) {
        val size = AppUtils2.dp(96f)
        val star = ImageView(context)
        star.setImageResource(R.drawable.v_like)
        star.layoutParams = FrameLayout.LayoutParams(size, size, Gravity.CENTER)
        star.scaleX = 0f
        star.scaleY = 0f
        container.addView(star)
        star.animate().scaleX(1f).scaleY(1f).setDuration(250L).withEndAction {
            star.animate().alpha(0f).setDuration(400L).withEndAction { container.removeView(star) }
        }
    }
}
