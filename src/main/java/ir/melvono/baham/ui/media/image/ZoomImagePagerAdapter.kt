/*
 * Supplies one ImageViewerFragment per entry in MyPictures. Page n shows MyPictures[n] with the
 * shared prefix and listener. Only the visible page's fragment is resumed.
 */
package ir.melvono.baham.ui.media.image

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import ir.melvono.baham.model.Picture
import ir.melvono.baham.model.ZoomObject

class ZoomImagePagerAdapter(
    private val zoomObject: ZoomObject,
    fm: FragmentManager,
    val listener: ImageViewerFragment.ImageViewerListener
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getCount(): Int {
        return zoomObject.MyPictures.size
    }

    override fun getItem(position: Int): Fragment {
        return ImageViewerFragment.newInstance(
            position,
            zoomObject.prefix,
            zoomObject.MyPictures[position] as Picture?,
            listener
        )
    }

}
