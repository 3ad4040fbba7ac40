package app.pager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Stacks pages behind the current one: pages within pageLimit - 1 positions to the right shrink
 * and sit lower; pages further away are reset to identity.
 */
class PageTransformer(val pageLimit: Int) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val absPos = abs(position)
        val duration = page.width / 1.11f
        when {
            // The current and outgoing pages slide 200 px per unit and tilt up to 15 degrees while
            // staying on top.
            position <= 0f -> {
                page.translationX = (position * 200)
                page.scaleX = 1f
                page.scaleY = 1f
                page.rotation = position * 15f
                page.translationZ = 1f
            }
            position <= pageLimit - 1 -> {
                // The further the page, the smaller it shrink
                val scaleFactor = 1 - absPos * (0.16f)
                page.scaleX = scaleFactor
                page.scaleY = scaleFactor
                page.rotation = 0f
                page.translationZ = -absPos // Keep the order of the page
                // Pull the page back by a fixed fraction of its width per position
                val margin = duration
                page.translationX = (-margin * position)
            }
            else -> {
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
                page.rotation = 0f
                page.translationZ = 0f
            }
        }
    }
}
