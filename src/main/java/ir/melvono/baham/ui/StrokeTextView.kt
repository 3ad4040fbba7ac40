/*
 * Draws its text twice, first as a round-joined outline in the stroke color and then filled on
 * top, and paints up to two icons itself rather than letting the base TextView draw them.
 * readAttributes runs once from init. It reads the stroke settings, the digit flag and a font
 * asset path, then gives the same typeface to both the base view and paint.
 * setCompoundDrawablesWithIntrinsicBounds fills list in left, top, right, bottom order, and onDraw
 * takes the left icon from slot 0 and the right one from slot 2.
 */
package ir.melvono.baham.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2
import app.ui.viewext.getColorCompat

class StrokeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var strokeColor: Int = 0
    private var strokeWidth = 0f

    private var _shouldConvertText = false

    private var fontAsset: String? = null


    private val paint = Paint()

    // Text captured at the start of each draw pass
    private var displayText: String = ""

    /**
     * Recomputed on every read: when the flag at attribute index 0 is set, the current text goes
     * through localizeDigits, otherwise it is used unchanged.
     */
    private val finalText get() = if (_shouldConvertText) AppUtils2.numberFormatter.localizeDigits(text.toString()) else text.toString()

    private val paint2 = Paint()

    var list = arrayListOf<Drawable?>()

    init {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)

            // indices into R.styleable.StrokeTextView
            strokeColor = a.getColor(2,
                    context.getColorCompat(2131099783))
            // The fallback 3f is taken as pixels, because getDimension returns pixels and does not
            // scale a default value.
            strokeWidth = a.getDimension(3, 3f)
            _shouldConvertText = a.getBoolean(0, false)

            fontAsset = a.getString(1)

            a.recycle()
        }


        paint.isAntiAlias = true


        // Exactly one of these two blocks runs. A font path from the attributes wins; otherwise
        // the asset font.ttf is loaded, so that asset must exist.
        if (fontAsset != null) {
            val tf = Typeface.createFromAsset(context.assets, fontAsset)
            super.setTypeface(tf)
            paint.typeface = tf
        }
        if (fontAsset == null) {
            val tf = Typeface.createFromAsset(context.assets, "font.ttf")
            super.setTypeface(tf)
            paint.typeface = tf
        }

    }

    /**
     * super.onDraw is never called, so everything visible comes from the steps below. The baseline
     * sits at half the view height and starts after the left icon: a 100px-tall view with a
     * 24px-wide left icon draws text at (24, 50).
     */
    public override fun onDraw(canvas: Canvas) {
        displayText = finalText
        paint.textSize = textSize
        paint.strokeWidth = strokeWidth

        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor

        val leftIcon = if (!list.isEmpty()) {
            list.firstOrNull()
        } else {
            null
        }

        val rightIcon = if (list.isNotEmpty() && list.count() > 1) {
            list[2]
        } else {
            null
        }

        canvas.drawText(displayText, leftIcon?.intrinsicWidth?.toFloat()
                ?: 0f, (height / 2).toFloat(), paint)


        // Filling after stroking covers the inner half of the outline and leaves a ring of
        // strokeWidth / 2 around each glyph. The reverse order would paint the outline over the
        // letters.
        paint.style = Paint.Style.FILL
        paint.color = context.getColorCompat(2131099683)

        canvas.drawText(displayText, leftIcon?.intrinsicWidth?.toFloat()
                ?: 0f, (height / 2).toFloat(), paint)


        if (null != leftIcon) {
            val drawableHeight = leftIcon.intrinsicHeight
            val drawableWidth = leftIcon.intrinsicWidth
            canvas.save()
            val translateX = 0f
            val translateY = 0f
            canvas.translate(translateX, translateY)
            leftIcon.setBounds(0, 0, drawableWidth, drawableHeight)
            leftIcon.draw(canvas)
            canvas.restore()

        }

        if (null != rightIcon) {
            val drawableHeight = rightIcon.intrinsicHeight
            val drawableWidth = rightIcon.intrinsicWidth
            canvas.save()
            // Right-aligns the icon at the top edge: in a 300px-wide view a 24px icon is
            // translated to x = 276. save and restore stop the offset from reaching later drawing.
            val translateX = (measuredWidth - drawableWidth).toFloat()
            val translateY = 0f
            canvas.translate(translateX, translateY)
            rightIcon.setBounds(0, 0, drawableWidth, drawableHeight)
            rightIcon.draw(canvas)
            canvas.restore()
        }


    }

    /**
     * Rebuilds list with exactly four entries, where an id of 0 gives null, so the indices read in
     * onDraw line up with left, top, right and bottom. invalidate schedules a redraw with the new
     * icons, and super still passes the ids to the base TextView.
     */
    override fun setCompoundDrawablesWithIntrinsicBounds(drawableLeftId: Int, drawableTopId: Int, drawableRightId: Int, drawableBottomId: Int) {
        list.clear()
        list.add(if (drawableLeftId == 0) null else ContextCompat.getDrawable(context, drawableLeftId))
        list.add(if (drawableTopId == 0) null else ContextCompat.getDrawable(context, drawableTopId))
        list.add(if (drawableRightId == 0) null else ContextCompat.getDrawable(context, drawableRightId))

        list.add(if (drawableBottomId == 0)
            null
        else
            ContextCompat.getDrawable(context, drawableBottomId))
        invalidate()
        super.setCompoundDrawablesWithIntrinsicBounds(drawableLeftId, drawableTopId, drawableRightId, drawableBottomId)


    }


}
