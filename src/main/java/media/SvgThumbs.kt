package media

import ir.melvono.baham.util.svg.SvgDrawable
import res.Placeholders

/** Builds the outline placeholders shown until a document's image or animation is loaded. */
object SvgThumbs {
    private const val DEFAULT_COLOR = 0xff888888.toInt()

    /**
     * The outline of the first thumb that carries path data, in the colour written as a decimal
     * int in [colorKey] (grey when it is not a number); a circle when no thumb has an outline.
     */
    @JvmStatic
    fun getSvgThumb(thumbs: List<MediaApi.Thumb>?, colorKey: String, alpha: Float): SvgDrawable {
        val color = colorKey.toIntOrNull() ?: DEFAULT_COLOR
        val outline = thumbs?.firstOrNull { !it.path.isNullOrEmpty() }
        return if (outline != null) {
            SvgDrawable(outline.path!!, if (outline.w > 0) outline.w else 512, if (outline.h > 0) outline.h else 512, color, alpha)
        } else {
            SvgDrawable(Placeholders.emojiPlaceholder, 512, 512, color, alpha)
        }
    }

    /** The outline given as path data in a [width] x [height] box. */
    @JvmStatic
    fun getResourceSvgThumb(pathData: String, width: Int, height: Int, color: Int, alpha: Float): SvgDrawable =
        SvgDrawable(pathData, width, height, color, alpha)
}
