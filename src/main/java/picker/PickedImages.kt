package picker

import android.content.Intent
import com.esafirm.imagepicker.model.Image

/** The images an image-picker result carries, under the picker's "selectedImages" extra. */
object PickedImages {
    @JvmStatic
    fun getImages(intent: Intent?): List<Image>? = intent?.getParcelableArrayListExtra("selectedImages")
}
