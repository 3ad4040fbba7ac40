package data

import ir.melvono.baham.util.svg.SvgDrawable
import media.MediaApi

/** The outline placeholders of [media.SvgThumbs], under the names the emoji strip calls. */
object SvgThumbs {
    @JvmStatic
    fun getSvgThumb(thumbs: List<MediaApi.Thumb>?, colorKey: String, alpha: Float): SvgDrawable =
        media.SvgThumbs.getSvgThumb(thumbs, colorKey, alpha)

    @JvmStatic
    fun getSvgThumbOfSize(pathData: String, width: Int, height: Int, color: Int, alpha: Float): SvgDrawable =
        media.SvgThumbs.getResourceSvgThumb(pathData, width, height, color, alpha)
}
