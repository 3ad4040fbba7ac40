package avatar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * Builds the round letter avatar shown while a user's or chat's picture is missing: the first
 * letter of the name on a colour picked from the name, so that a name always gets the same colour.
 */
object AvatarLoader {

    private val palette = intArrayOf(
        0xFFE57373.toInt(), 0xFFF06292.toInt(), 0xFFBA68C8.toInt(), 0xFF9575CD.toInt(),
        0xFF7986CB.toInt(), 0xFF64B5F6.toInt(), 0xFF4FC3F7.toInt(), 0xFF4DD0E1.toInt(),
        0xFF4DB6AC.toInt(), 0xFF81C784.toInt(), 0xFFFFB74D.toInt(), 0xFFA1887F.toInt()
    )

    /** A round avatar of the given size in pixels; the letter takes 40% of it unless a text size is given. */
    @JvmStatic
    @JvmOverloads
    fun createAvatar(context: Context?, name: String?, size: Int = 0, textSize: Int = 0, border: Int = 0): Drawable =
        LetterDrawable(name ?: "", size, if (textSize > 0) textSize.toFloat() else size * 0.4f, border)

    @JvmStatic
    fun createPlaceholder(context: Context?, name: String?, size: Int): Drawable = createAvatar(context, name, size)

    @JvmStatic
    fun generateContactDrawable(context: Context?, name: String?, size: Int): Drawable = createAvatar(context, name, size)

    @JvmStatic
    fun createAvatarDrawable(context: Context?, name: String?, size: Int): Drawable = createAvatar(context, name, size)

    @JvmStatic
    @JvmOverloads
    fun createTextAvatar(context: Context?, name: String?, size: Int, textSize: Int = 0): Drawable =
        createAvatar(context, name, size, textSize)

    /** The same avatar inside a white ring of the given width. */
    @JvmStatic
    fun createAvatarWithBorder(context: Context?, name: String?, size: Int, border: Int): Drawable? =
        createAvatar(context, name, size, 0, border)

    /** The theme's accent colour and the same colour faded, for a progress bar and its track. */
    @JvmStatic
    fun getColors(context: Context): Pair<Int, Int> {
        val value = TypedValue()
        val accent = if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true)) value.data
        else palette[5]
        return Pair(accent, Color.argb(0x40, Color.red(accent), Color.green(accent), Color.blue(accent)))
    }

    private fun colorFor(name: String): Int = palette[Math.floorMod(name.hashCode(), palette.size)]

    private class LetterDrawable(name: String, private val size: Int, textSize: Float, private val border: Int) : Drawable() {
        private val letter = name.trim().take(1).uppercase()
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = colorFor(name.trim()) }
        private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
        private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            this.textSize = textSize
            textAlign = Paint.Align.CENTER
        }

        override fun draw(canvas: Canvas) {
            val b = bounds
            val radius = Math.min(b.width(), b.height()) / 2f
            val cx = b.exactCenterX()
            val cy = b.exactCenterY()
            if (border > 0) canvas.drawCircle(cx, cy, radius, ring)
            canvas.drawCircle(cx, cy, radius - border, fill)
            if (text.textSize <= 0f) text.textSize = radius * 0.8f
            canvas.drawText(letter, cx, cy - (text.descent() + text.ascent()) / 2f, text)
        }

        override fun getIntrinsicWidth(): Int = if (size > 0) size else -1
        override fun getIntrinsicHeight(): Int = if (size > 0) size else -1
        override fun setAlpha(alpha: Int) {
            fill.alpha = alpha
            text.alpha = alpha
            ring.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            fill.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
