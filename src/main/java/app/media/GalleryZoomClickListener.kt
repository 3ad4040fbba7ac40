/*
 * Handles taps on a multi-image slider in a media view holder. While the slider's
 * image_to_download tag is 1, a tap loads every URL into the slider, using the aspect ratio parsed
 * from the first URL. Otherwise it opens ZoomActivity over list at the tapped position.
 */
package app.media

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.tools.slider.ImageSlider
import ir.melvono.baham.ui.media.image.ZoomActivity
import app.helpers.AppHelper
import uu.m_2

class GalleryZoomClickListener(
    private val holder: MediaFragment.MediaViewHolder,
    private val urls: Array<String>,
    private val fragment: MediaFragment,
    private val list: java.util.ArrayList<String>
) : ImageSlider.ImageClickListener {

    override fun onClick(images: Array<m_2>, position: Int, view: SimpleDraweeView) {
        // While the tag is 1, a tap reloads the slider instead of opening the zoom view
        if (holder.slider.getTag(R.id.image_to_download) as Int == 1) {
            // Resetting the tag to 0 makes the next tap open the zoom view. urls must be non-empty
            // because urls[0] is read.
            holder.slider.setTag(R.id.image_to_download, 0)
            holder.placeholder.visibility = View.GONE
            holder.slider.setImages(
                urls,
                false,
                AppHelper.parseAspectRatio(urls[0]),
                false
            )
            return
        }
        // A null context, as when the fragment is not attached, makes the tap do nothing.
        fragment.context?.let {
            it.startActivity(
                ZoomActivity.createIntent(
                    it,
                    ZoomObject(
                        list,
                        position,
                        Prefix.tn_,
                        false
                    )
                )
            )
        }
    }
}
