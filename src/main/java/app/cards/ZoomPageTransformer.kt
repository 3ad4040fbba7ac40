package app.cards

import androidx.core.view.ViewCompat
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ZoomPageTransformer(private val pageLimit: Int) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        ViewCompat.setTranslationZ(page, -abs(position))

        // For example, position 1 gives scale 0.84 and alpha 0.7.
        val scale = 1 - (position * 0.16f)
        val alpha = 1 - (position * 0.3f)

        when {
            // Pages moving off to the left fade linearly, e.g. position -0.5 gives alpha 0.5.
            position <= 0f -> {
                page.translationX = 0f

                // The current and previous pages keep their full size
                page.scaleX = 1f
                page.scaleY = 1f

                // Reduce alpha(transparency)
                page.alpha = 1 + position
            }

            // Up to pageLimit - 1 pages ahead are pulled left so they stack behind the current
            // one. Pages further out are reset to identity.
            position <= pageLimit - 1 -> {
                // Scale down the pages behind the current one
                page.scaleX = scale
                page.scaleY = scale

                page.translationX = -position * (page.width / 1.11f)

                // Fade the pages behind the current one
                page.alpha = alpha
            }
            else -> {
                page.translationX = 0f

                page.scaleX = 1f
                page.scaleY = 1f

                page.alpha = 1f
            }
        }
    }

    companion object
}
