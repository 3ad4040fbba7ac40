package app.image

import android.graphics.drawable.Animatable
import com.facebook.drawee.controller.BaseControllerListener

/** A Fresco controller listener that hands the loaded image on to [onImageSuccess]. */
open class ImageLoadListener<T> : BaseControllerListener<T>() {
    override fun onFinalImageSet(id: String, imageInfo: T?, animatable: Animatable?) {
        onImageSuccess(id, imageInfo, animatable)
    }

    open fun onImageSuccess(id: String, imageInfo: T?, anim: Animatable?) {
        super.onFinalImageSet(id, imageInfo, anim)
    }
}
