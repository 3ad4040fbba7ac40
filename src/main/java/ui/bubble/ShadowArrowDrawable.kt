/*
 * Draws a chat-bubble shape: a rounded body plus an arrow on one edge, both filled with one
 * anti-aliased paint that carries a 0.5 dp shadow of the same color. The gravity names the side
 * opposite the arrow. For example, TOP reserves arrowHeight on the bottom via bottomOffset. draw
 * shrinks the body by the four offsets, and updatePath builds the arrow inside that reserved
 * strip. fraction places the arrow along the width for TOP and BOTTOM. The arrow path is rebuilt
 * on bounds, gravity or fraction changes, and lazily in draw when none exists yet.
 */
package ui.bubble

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import app.ui.viewext.addRoundedTabPath
import app.ui.viewext.floatDpToPx

class ShadowArrowDrawable(color: Int) : ColorDrawable() {
    /**
     * Sets the arrow's position as a share of the strip width: 0.5 centers it. The value is not
     * clamped. The arrow is rebuilt at once and a redraw is requested.
     */
    fun setFraction(m: Float) {
        fraction = m
        updatePath(bounds)
        invalidateSelf()
    }

    var shadowPath: Path = Path()
    /**
     * Fixed 12 dp width, used to inset the start and end of the top and bottom arrow paths and
     * passed to the body outline.
     */
    val arrowWidth = 12f.floatDpToPx().toFloat()
    /**
     * 9 dp; this is the depth of the strip reserved for the arrow on one side.
     */
    val arrowHeight = 9f.floatDpToPx().toFloat()
    var leftOffset = 0f
    var topOffset = 0f
    var rightOffset = 0f
    /**
     * Starts at arrowHeight because the default gravity is TOP, which reserves the bottom strip.
     */
    var bottomOffset: Float = arrowHeight
    private var gravity = Gravity.TOP
    private var arrowPath: Path? = null
    private val tmpBounds = Rect()
    private var fraction = .5f
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Holds the color last set through the constructor or applyColor.
     */
    private var color = 0

    init {
        this.color = color
        paint.setShadowLayer(0.5f.floatDpToPx().toFloat(), 0f, 0f, this.color)
        paint.color = this.color
    }

    /**
     * Updates both fill and shadow color and redraws, unlike setColor, which only changes the
     * fill.
     */
    fun applyColor(color: Int) {
        this.color = color
        paint.color = this.color
        paint.setShadowLayer(0.5f.floatDpToPx().toFloat(), 0f, 0f, this.color)
        invalidateSelf()
    }

    /**
     * Exactly one offset becomes arrowHeight and the rest 0: RIGHT insets the left side, BOTTOM
     * the top, LEFT the right, and TOP the bottom. Any other gravity leaves all four at 0.
     */
    fun setGravity(gravity: Int) {
        this.gravity = gravity
        leftOffset = if (this.gravity == Gravity.RIGHT) arrowHeight else 0f
        topOffset = if (this.gravity == Gravity.BOTTOM) arrowHeight else 0f
        rightOffset = if (this.gravity == Gravity.LEFT) arrowHeight else 0f
        bottomOffset = if (this.gravity == Gravity.TOP) arrowHeight else 0f
        updatePath(bounds)
        invalidateSelf()
    }

    /**
     * Serialized because setters, onBoundsChange and draw all call it, and each call replaces
     * arrowPath and rewrites tmpBounds.
     */
    @Synchronized
    fun updatePath(rect: Rect) {
        tmpBounds.left = rect.left
        tmpBounds.top = rect.top
        tmpBounds.right = rect.right
        tmpBounds.bottom = rect.bottom
        // Keep only the strip on the side where the arrow is drawn
        when (gravity) {
            // Each gravity keeps a strip as deep as its offset. With bounds 0..300 high and
            // gravity TOP, the strip spans 291 dp-worth to 300, so its height equals arrowHeight.
            Gravity.LEFT -> tmpBounds.left = tmpBounds.right - rightOffset.toInt()
            Gravity.RIGHT -> tmpBounds.right = tmpBounds.left + leftOffset.toInt()
            Gravity.BOTTOM -> tmpBounds.bottom = tmpBounds.top + topOffset.toInt()
            Gravity.TOP -> tmpBounds.top = tmpBounds.bottom - bottomOffset.toInt()
        }
        arrowPath = Path()
        val radius = 14f.floatDpToPx()
        // For side arrows: half the strip width minus 14 dp. It scales the control and tip x
        // positions of the LEFT and RIGHT shapes.
        val inset = (tmpBounds.width() / 2 - 14f.floatDpToPx()).toFloat()
        val onePx = 1f.floatDpToPx().toFloat()
        when (gravity) {
            Gravity.LEFT -> {
                // Vertical steps are 2.5 dp apart, so the control points sit 5 dp and the tips 7.5
                // dp from the top and bottom edges.
                val step = onePx * 2.5f
                val controlX = inset / 4f
                val controlY = step * 2f
                val tipX = inset * 10f
                val tipY = step * 3f
                arrowPath!!.moveTo(0f, 0f)
                arrowPath!!.cubicTo(
                    0f,
                    0f,
                    controlX,
                    controlY,
                    tipX,
                    tipY
                )
                // Middle segment bulges outward through a control at 1.5 times the strip width at
                // mid-height, then returns to the lower tip.
                arrowPath!!.cubicTo(
                    tipX,
                    tipY,
                    (tmpBounds.width() * 1.5f),
                    (tmpBounds.height() / 2).toFloat(),
                    tipX,
                    (tmpBounds.height() - tipY)
                )
                arrowPath!!.cubicTo(
                    tipX,
                    (tmpBounds.height() - tipY),
                    controlX,
                    (tmpBounds.height() - controlY),
                    0f,
                    (tmpBounds.height().toFloat())
                )
            }
            Gravity.RIGHT -> {
                val step = onePx * 2.5f
                val controlY = step * 2f
                val controlX = tmpBounds.width() - inset / 4f
                val tipX = tmpBounds.width() - 10f * inset
                val tipY = step * 3f
                // Mirrors the LEFT shape: x values are measured back from the strip width instead
                // of from 0.
                arrowPath!!.moveTo(
                    (tmpBounds.width().toFloat()),
                    0f
                )
                arrowPath!!.cubicTo(
                    (tmpBounds.width().toFloat()),
                    0f,
                    controlX,
                    controlY,
                    tipX,
                    tipY
                )
                arrowPath!!.cubicTo(
                    tipX,
                    tipY,
                    -tipX,
                    (tmpBounds.height() / 2).toFloat(),
                    tipX,
                    (tmpBounds.height() - tipY)
                )
                arrowPath!!.cubicTo(
                    tipX,
                    (tmpBounds.height() - tipY),
                    controlX,
                    (tmpBounds.height() - controlY),
                    (tmpBounds.width().toFloat()),
                    (tmpBounds.height().toFloat())
                )
            }
            Gravity.TOP -> {
                val startX = arrowWidth / 2f
                // baseY is the top of the strip in the rect's own y coordinates. x values stay
                // relative to 0, and the control tipY lies one strip height below the bounds,
                // pulling the curve downward.
                val baseY = rect.bottom.toFloat() - tmpBounds.height()
                // With a strip width of 200, fraction 0.5 and a radius of 42 px, the arrow spans x
                // 79 to 121 and peaks around x 100.
                val leftX = tmpBounds.width() * fraction - radius / 2
                val tipX = tmpBounds.width() * fraction
                // The flat edge dips one dp at the arrow's base before the arrow curve.
                val bendY = baseY + onePx
                val tipY = rect.bottom.toFloat() + tmpBounds.height()
                val rightX = tmpBounds.width() * fraction + radius / 2
                arrowPath!!.moveTo(startX, baseY)
                arrowPath!!.cubicTo(startX, baseY, leftX, baseY, leftX, bendY)
                arrowPath!!.cubicTo(leftX, bendY, tipX, tipY, rightX, bendY)
                arrowPath!!.cubicTo(
                    rightX,
                    bendY,
                    rightX,
                    baseY,
                    (tmpBounds.width() - arrowWidth / 2f),
                    baseY
                )
            }
            Gravity.BOTTOM -> {
                val startX = arrowWidth / 2f
                // Coordinates here are relative to 0: the base runs along the strip's bottom, and
                // the control at minus the strip height pulls the arrow upward.
                val baseY = tmpBounds.height().toFloat()
                val leftX = tmpBounds.width() * fraction - radius / 2
                val tipX = tmpBounds.width() * fraction
                val bendY = tmpBounds.height() - onePx
                val tipY = tmpBounds.height() * -1f
                val rightX = tmpBounds.width() * fraction + radius / 2
                arrowPath!!.moveTo(startX, baseY)
                arrowPath!!.cubicTo(startX, baseY, leftX, baseY, leftX, bendY)
                arrowPath!!.cubicTo(leftX, bendY, tipX, tipY, rightX, bendY)
                arrowPath!!.cubicTo(
                    rightX,
                    bendY,
                    rightX,
                    baseY,
                    (tmpBounds.width() - arrowWidth / 2f),
                    baseY
                )
            }
        }
        // Closing the arrow joins its far end back to the start along the base, so the fill covers
        // the whole arrow.
        arrowPath!!.close()
    }

    override fun draw(canvas: Canvas) {
        if (arrowPath == null) {
            updatePath(bounds)
        }
        // The body is the bounds minus the reserved strip, so body and arrow do not overlap except
        // along the shared edge.
        val path = shadowPath.addRoundedTabPath(
            bounds.left + leftOffset,
            bounds.top + topOffset,
            bounds.right - rightOffset,
            bounds.bottom - bottomOffset,
            arrowWidth,
            false
        )
        canvas.drawPath(path, paint)
        // Drawn after the body with the same paint, so it reads as one shape.
        canvas.drawPath(arrowPath!!, paint)
    }

    override fun getOpacity(): Int {
        if (paint.colorFilter != null) {
            return PixelFormat.TRANSLUCENT
        }
        // The alpha byte decides the opacity: 255 is opaque, 0 is transparent, and anything in
        // between or any color filter is translucent.
        when (paint.color ushr 24) {
            255 -> return PixelFormat.OPAQUE
            0 -> return PixelFormat.TRANSPARENT
        }
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updatePath(bounds)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    /**
     * Changes only the fill; the shadow layer color and the stored color keep their old value, and
     * no redraw is requested.
     */
    override fun setColor(color: Int) {
        paint.color = color
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
