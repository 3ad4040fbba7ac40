/*
 * A frame layout that keeps the given width constraint but limits its height to the display size's
 * x divided by 0.8; for example, 1080 gives at most 1350 pixels.
 */
package ir.melvono.baham.tools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import ir.melvono.baham.util.utils.AppUtils2

class FeedFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr){

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((AppUtils2.instance.displaySize.x / 0.80f).toInt(), View.MeasureSpec.AT_MOST))
    }

}
