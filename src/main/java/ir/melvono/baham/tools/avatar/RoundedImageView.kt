/*
 * Shows an image loaded through Glide, clipped to a rounded rectangle inset by the view's padding.
 * Layout attributes set the corner radius, placeholder, error drawable and scale mode once in
 * init. After that, each assignment to src starts a new Glide request that reads the current scale
 * mode, placeholder and error. The outline provider reads cornerRadius on each outline pass, and
 * the cornerRadius setter invalidates the outline so that a new radius takes effect.
 */
package ir.melvono.baham.tools.avatar

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import avatar.AvatarLoader
import app.ui.viewext.intDpToPx

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    enum class ScaleType { FIT_CENTER, CENTER_INSIDE, CENTER_CROP, NONE }

    var error: Drawable?
    var placeholder: Drawable?
    var cornerRadius: Float = 0f
        set(value) {
            // Equal values skip the outline rebuild, so in init a radius of 0 returns here.
            if (field == value) return
            field = value
            invalidateOutline()
        }
    var src: Any? = null
        set(value) {
            field = value
            // Placeholder and error are captured when this request is built, so they must be set
            // before src to apply to it.
            Glide.with(this)
                .load(src).apply {
                    // NONE adds no transform option to the request.
                    when (scaleType) {
                        ScaleType.CENTER_CROP -> centerCrop()
                        ScaleType.FIT_CENTER -> fitCenter()
                        ScaleType.CENTER_INSIDE -> centerInside()
                        else -> {}
                    }
                }
                .placeholder(placeholder)
                .error(error)
                .into(this)
        }
    private var scaleType = ScaleType.CENTER_CROP

    init {
        placeholder = ContextCompat.getDrawable(context, R.drawable.transparent)
        error = ContextCompat.getDrawable(context, R.drawable.transparent)
        scaleType = ScaleType.CENTER_CROP
        setLayerType(LAYER_TYPE_HARDWARE, null)
        setBackground(null)

        var radius = 0f

        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.RoundedImageView,
                0,
                0
            )
            val fallbackRadius = a.getDimension(2, 0f)
            // Negative dimensions are clamped to 0.
            radius = if (fallbackRadius > 0f) fallbackRadius else 0f

            if (a.hasValue(3)) {
                val ph = a.getResourceId(3, 0)
                placeholder = ContextCompat.getDrawable(context, ph)
            }

            if (a.hasValue(4)) {
                val type = a.getInt(4, scaleType.ordinal)
                scaleType = ScaleType.entries[type]
            }

            if (a.hasValue(1)) {
                val err = a.getResourceId(1, 0)
                error = ContextCompat.getDrawable(context, err)
            }

            a.recycle()
        }

        // منحنی گوشه‌ها
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // Before the first layout, width and height are zero, so the outline stays unset
                // until a later pass.
                if (view.width <= 0 || view.height <= 0) return
                outline.setRoundRect(
                    paddingLeft,
                    paddingTop,
                    width - paddingRight,
                    height - paddingBottom,
                    cornerRadius
                )
            }
        }
        clipToOutline = true

        cornerRadius = radius
    }

    fun setDrawableCharacter(character: String) {
        // Only the first space-separated word is used, so "ab cd" becomes "ab"; input with no
        // space is used whole.
        val str = character.split(" ")[0]
        val mm =
            AvatarLoader.createAvatar(context, str, 0, intDpToPx(17))
        // One avatar serves as both placeholder and error, and it affects only the next src
        // assignment.
        placeholder = mm
        error = placeholder
    }

    fun setImage(url: Any?) {
        src = url
    }
}
