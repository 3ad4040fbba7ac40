package core

import media.MediaApi
import media.PhotoSizes

object PermissionRequest {
    /** The thumb whose longer side is closest to [side]; null for no thumbs. */
    @JvmStatic
    fun getClosestSize(thumbs: List<MediaApi.Thumb>?, side: Int): MediaApi.Thumb? =
        PhotoSizes.getClosestWithSize(thumbs, side)
}
