package ir.melvono.baham.tools.avatar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** An image view that shows a remote image, playing it when it is animated. */
open class ImageAnimationView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    /** Loads [url]; an image that is not [animated] shows its first frame only. */
    fun loadImage(url: String, animated: Boolean) {
        val manager = Glide.with(this)
        if (animated) manager.load(url).into(this) else manager.asBitmap().load(url).into(this)
    }
}
