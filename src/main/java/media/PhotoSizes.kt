package media

import kotlin.math.abs
import kotlin.math.max

object PhotoSizes {
    /** The thumb whose longer side is closest to [side]; null for no thumbs. */
    @JvmStatic
    fun getClosestWithSize(thumbs: List<MediaApi.Thumb>?, side: Int): MediaApi.Thumb? =
        thumbs?.minByOrNull { abs(max(it.w, it.h) - side) }
}
