/*
 * Handles taps on a single-image slider. While the slider's image_to_download tag is 1, a tap
 * reloads url with "_B" removed. Otherwise ZoomActivity opens on a Picture built from the tapped
 * entry of images.
 */
package app.media

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import ir.melvono.baham.R
import ir.melvono.baham.enums.Prefix
import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.ZoomObject
import ir.melvono.baham.tools.slider.ImageSlider
import ir.melvono.baham.ui.media.image.ZoomActivity
import uu.m_2

class ToggleZoomClickListener(
    private val holder: MediaFragment.MediaViewHolder,
    private val url: String,
    private val fragment: MediaFragment
) : ImageSlider.ImageClickListener {

    override fun onClick(images: Array<m_2>, position: Int, view: SimpleDraweeView) {
        // While the tag is 1, a tap reloads the slider instead of opening the zoom view
        if (holder.slider.getTag(R.id.image_to_download) as Int == 1) {
            // Clearing the tag to 0 lets the following tap open the zoom view.
            holder.slider.setTag(R.id.image_to_download, 0)
            holder.placeholder.visibility = View.GONE
            holder.slider.setImageP(url.replace("_B", ""))
            return
        }
        // Positions outside images are ignored, and a null context, as when the fragment is
        // detached, also skips the tap.
        if (images.size > position && position >= 0)
            fragment.context?.let {
                it.startActivity(
                    ZoomActivity.createIntent(
                        it,
                        ZoomObject(
                            Picture(images[position].c() as String),
                            Prefix.B_,
                            false
                        )
                    )
                )
            }
    }
}
