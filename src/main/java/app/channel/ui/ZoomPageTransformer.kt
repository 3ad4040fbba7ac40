package app.channel.ui

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class ZoomPageTransformer : ViewPager.PageTransformer {

    private val minScale = 0.85f
    private val translationFactor = 0.5f

    override fun transformPage(view: View, position: Float) {
        val pageWidth: Int = view.width
        val pageHeight: Int = view.height
        // Pages further than one page width to either side are left with whatever transform they
        // last had.
        if (position < -1) { // this page is way off to the left
        } else if (position <= 1) { // modify the default slide
            // transition to shrink the page
            val scaleFactor = minScale.coerceAtLeast(1 - abs(position))
            val vertShrinkTranslate = pageHeight * (1 - scaleFactor) / 2
            val horzShrinkTranslate = pageWidth * (1 - scaleFactor) / 2
            if (position < 0) {
                // The page is shifted back towards the centre by half the width lost to scaling,
                // minus a quarter of the height lost, so neighbours stay close beside the current
                // page.
                view.translationX = horzShrinkTranslate - vertShrinkTranslate / 2
            } else {
                view.translationX = -horzShrinkTranslate + vertShrinkTranslate / 2
            }

            // scale the page down (between minScale and 1)
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor

        } else { // this page is way off to the right
        }
    }
}
