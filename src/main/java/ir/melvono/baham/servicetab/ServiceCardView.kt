/*
 * A card-style LinearLayout that paints a decorated frame behind its children. The frame has an
 * optional shadow, a layered border whose fill carries a white highlight sliding along the
 * diagonal, a background color, one bitmap picked by elapsed time, an inner translucent rim and a
 * shimmer overlay. loadImages starts the loading shimmer and fetches each non-empty URL through
 * Glide into BitmapTarget. BitmapTarget fills a shared index-aligned list and passes it to
 * setBackgroundBitmap; the next dispatchDraw turns it into rounded drawables. Every dispatchDraw
 * advances the clock, paints through drawFrame and re-invalidates when drawFrame reports moving
 * content, so the card redraws itself continuously.
 */
package ir.melvono.baham.servicetab

import app.helpers.Logger

import ir.melvono.baham.util.utils.AppUtils2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import ir.melvono.baham.R
import ir.melvono.baham.share.AppUtils
import app.ui.viewext.addRoundedTabPath
import app.cards.ShimmerPainter
import kotlin.math.sin

class ServiceCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created in initialize on the first dispatchDraw, so drawFrame must never run before it.
     */
    private lateinit var paint: Paint
    private lateinit var path: Path
    /**
     * Animation frames in the order of the loaded list; null bitmaps are skipped, so indices can
     * shift against the URL list.
     */
    private var drawables = ArrayList<Drawable>()

    private var lastFrameMillis: Long = 0
    /**
     * Time accumulated by dispatchDraw; drawFrame wraps it to 0 once it exceeds one cycle.
     */
    private var elapsedMillis: Long = 0

    private var viewWidth: Float = 0.toFloat()
    private var viewHeight: Float = 0.toFloat()
    private var initialized: Boolean = false
    /**
     * Index 0 outer hairline stroke, 1 border fill under the moving highlight, 2 stroke ring, 3
     * inner fill; the init block leaves four entries.
     */
    private lateinit var borderColors: Array<Int>
    private lateinit var gradientColors: IntArray
    /**
     * Index 0 hairline width, 1 border width (drawing of every border layer is gated on it being
     * above 0), 2 total inset of the content area, 3 inner rim width.
     */
    private lateinit var dimensions: Array<Float>
    /**
     * Pending bitmaps; buildDrawables consumes them and sets this back to null.
     */
    private var backgroundBitmaps: ArrayList<Bitmap?>?=null
    private var padding: Float = 0.toFloat()
    private var backgroundColor: Int? = null
    private var cornerRadius: Float = 0.toFloat()
    /**
     * Height divided by width; above 0 it drives both onMeasure and the scaled image height.
     */
    var imageAspectRatio = 0f
    /**
     * Set by resolveSize only when the height spec is EXACTLY; then images stretch to the measured
     * height.
     */
    private var heightFixed: Boolean = false
    var shadowWidth: Float = 0.toFloat()
    var shadowRaduis: Float = 0.toFloat()
    var shadowColor: Int = 0

    /**
     * Centre of the border highlight as a gradient fraction, bounced between
     * borderShineWithPercent and 1 minus it.
     */
    private var shineProgress = 0.8f // 0 < progress < 1
    /**
     * Remembers that shine was requested, so stopLoading switches to the shine overlay instead of
     * clearing it.
     */
    private var shining = false
    private var reverse = false

    private var skeleton: ShimmerPainter? = null
    var skeletonColors = intArrayOf(0, 0)
    /**
     * One full pass over all frames lasts 1000 ms when this is at least 1, else 1000/frameRate ms;
     * 0.5 gives 2000 ms.
     */
    private var frameRate = 1F
    /**
     * Half-width of the highlight band; 0.05 with progress 0.5 gives gradient stops 0.45, 0.5,
     * 0.55.
     */
    var borderShineWithPercent = 0.05F
    val DISABLED_SKELETON = 0
    val LOADING_SKELETON = 1
    val SHINING_SKELETON = 2
    /**
     * While false the clock stops. On resuming, the whole pause is added at once, and the wrap in
     * drawFrame resets the clock if that exceeds a cycle.
     */
    var resume = true
    private var imageRight = 0F
    private var imageHeight = 0F
    private var skeletonState = DISABLED_SKELETON

    init {
        borderColors = arrayOf(0, 0, 0, 0, 0)
        gradientColors = intArrayOf(0)
        dimensions = arrayOf(0f, 0f, 0f, 0f)

        padding = AppUtils2.instance.dp(0f).toFloat()
        cornerRadius = AppUtils2.instance.dp(16f).toFloat()
        skeletonColors = intArrayOf(ContextCompat.getColor(context, R.color.card_blue), ContextCompat.getColor(context, R.color.colorPrimary))
        borderColors = arrayOf(Color.parseColor("#AB7A43"), Color.parseColor("#AB7A43"), Color.BLACK, ContextCompat.getColor(context, R.color.app_color_primary_dark))

        gradientColors = intArrayOf(Color.parseColor("#80FFFFFF"), Color.parseColor("#33FFFFFF"), Color.parseColor("#80FFFFFF"))
        // Defaults 0.5, 6, 7 and 2.6 dp; the content inset (7) exceeds the border width (6),
        // leaving visible rings.
        dimensions = arrayOf(AppUtils2.instance.dp(0.5f).toFloat(), AppUtils2.instance.dp(6f).toFloat(), AppUtils2.instance.dp(7f).toFloat(), AppUtils2.instance.dp(2.6f).toFloat())

        // Clears the will-not-draw flag LinearLayout sets by default, so the framework treats this
        // view as one that paints its own content.
        setWillNotDraw(false)
    }

    /**
     * Runs on every draw but does work only while backgroundBitmaps is set; an empty list keeps
     * the existing drawables. Each bitmap is scaled to width w; e.g. measured width 300,
     * dimensions[2] 14, no padding or shadow gives w 293, and a 600x400 source gets factor 0.488
     * and height about 195.
     */
    private fun buildDrawables() {
        if (backgroundBitmaps != null && !backgroundBitmaps?.isEmpty()!!)
            drawables = ArrayList<Drawable>()
        val w = measuredWidth.toFloat() - padding / 2f - dimensions[2] / 2f - shadowWidth
        backgroundBitmaps?.forEach { src ->
            if (src != null) {
                val originHeight = src.height
                val factor = w / src.width
                imageRight = src.width * factor
                imageHeight = if (heightFixed) {
                    measuredHeight.toFloat() - padding / 2f - dimensions[2] / 2f - shadowWidth
                } else {
                    if (imageAspectRatio > 0) imageRight * imageAspectRatio else src.height * factor
                }

                val tl = padding / 2f + dimensions[2] / 2f + shadowWidth
                val tt = padding / 2f + dimensions[2] / 2f + shadowWidth

                // The radius is three quarters of cornerRadius, converted to source pixels by
                // originHeight/imageHeight so it keeps that size after the drawable is scaled
                // down.
                val bitmapDrawable = BitmapDrawable(getResources(),
                        toRoundedBitmap(src, (cornerRadius- cornerRadius/4f) * (originHeight / imageHeight)))

                bitmapDrawable.setBounds(tl.toInt(), tt.toInt(), imageRight.toInt(), imageHeight.toInt())
                drawables.add(bitmapDrawable)
            }
        }
        // Clearing the pending list makes the rebuild happen once per setBackgroundBitmap.
        backgroundBitmaps = null
    }

    /**
     * Returns true while something animates (highlighted border, several frames or a shimmer);
     * dispatchDraw uses that to schedule the next frame. Loading mode draws only the shimmer over
     * the padded area.
     */
    private fun drawFrame(canvas: Canvas): Boolean {
        if (skeletonState == LOADING_SKELETON) {
            val bounds = skeleton?.rect
            if (bounds != null) {
                bounds.left = padding / 2f
                bounds.top = padding / 2f
                bounds.right = viewWidth - padding / 2f
                bounds.bottom = viewHeight - padding / 2f
            }
            skeleton?.draw(canvas)
            return true
        }
        // sin(90°) is 1, so the gradients run from the top-left corner to (viewWidth, viewHeight).
        val vx = (sin(Math.toRadians(90.0)) * viewWidth).toFloat()
        val vy = (sin(Math.toRadians(90.0)) * viewHeight).toFloat()

        // The highlight moves 0.001 per drawn frame, not per unit of time; with a 0.05 band one
        // sweep takes 900 frames.
        if (reverse) {
            shineProgress -= 0.001f
            if (shineProgress < borderShineWithPercent) {
                shineProgress = borderShineWithPercent
                reverse = false
            }
        } else {
            shineProgress += 0.001f
            if (shineProgress > 1f - borderShineWithPercent) {
                shineProgress = 1f - borderShineWithPercent
                reverse = true
            }
        }

        // Drawn 1dp inside the outline so the blurred shadow spreads from under the border rather
        // than beyond it.
        if (shadowWidth > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0F
            paint.color = shadowColor
            paint.setShadowLayer(shadowRaduis, 0.0f, 0.0f, shadowColor)
            val p = AppUtils2.instance.dp(1f).toFloat()
            path.addRoundedTabPath(padding / 2 + shadowWidth + p, padding / 2 + shadowWidth + p, viewWidth - padding / 2 - shadowWidth - p, viewHeight - padding / 2 - shadowWidth - p, cornerRadius, false)
            canvas.drawPath(path, paint)
            paint.clearShadowLayer()
        }
        var drawn = false

        //outer
        if (dimensions[1] > 0) {
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0F
            val colors = intArrayOf(borderColors[1], Color.WHITE, borderColors[1])
            // Stops must rise and stay within 0..1; the bounce limits guarantee that.
            val positions = floatArrayOf(shineProgress - borderShineWithPercent, shineProgress, shineProgress + borderShineWithPercent)
            paint.shader = LinearGradient(0f, 0f, vx, vy, colors, positions, Shader.TileMode.CLAMP)

            path.addRoundedTabPath(padding / 2 + shadowWidth, padding / 2 + shadowWidth, viewWidth - padding / 2 - shadowWidth, viewHeight - padding / 2 - shadowWidth, cornerRadius, false)
            canvas.drawPath(path, paint)

            // Hairline in borderColors[0] traced over the same outline as the highlighted fill.
            paint.style = Paint.Style.STROKE
            paint.shader = null
            paint.color = borderColors[0]
            paint.strokeWidth = dimensions[0]
            path.addRoundedTabPath(padding / 2 + shadowWidth, padding / 2 + shadowWidth, viewWidth - padding / 2 - shadowWidth, viewHeight - padding / 2 - shadowWidth, cornerRadius, false)
            canvas.drawPath(path, paint)
        }

        //stroke
        if (dimensions[1] > 0) {
            paint.style = Paint.Style.FILL
            paint.strokeWidth = 0F
            paint.color = borderColors[2]
            paint.shader = null
            path.addRoundedTabPath(padding / 2 + dimensions[1] / 2 + shadowWidth, padding / 2 + dimensions[1] / 2 + shadowWidth, viewWidth - padding / 2 - dimensions[1] / 2 - shadowWidth,
                    viewHeight - padding / 2 - dimensions[1] / 2 - shadowWidth, cornerRadius, false)
            canvas.drawPath(path, paint)

            paint.color = borderColors[3]
            path.addRoundedTabPath(padding / 2 + dimensions[2] / 2 + shadowWidth, padding / 2 + dimensions[2] / 2 + shadowWidth, viewWidth - padding / 2 - dimensions[2] / 2 - shadowWidth,
                    viewHeight - padding / 2 - dimensions[2] / 2 - shadowWidth, cornerRadius, false)
            canvas.drawPath(path, paint)

            // A border alone keeps the view redrawing, because its highlight moves every frame.
            drawn = true
        }
        //background
        if (backgroundColor != null) {
            paint.color = backgroundColor as Int
            path.addRoundedTabPath(padding / 2 + dimensions[2] / 2 + shadowWidth, padding / 2 + dimensions[2] / 2 + shadowWidth, viewWidth - padding / 2 - dimensions[2] / 2 - shadowWidth,
                    viewHeight - padding / 2 - dimensions[2] / 2 - shadowWidth, cornerRadius, false)
            canvas.drawPath(path, paint)
        }
        // Content rectangle shared by the image area, the inner rim and the shine overlay.
        val l = padding / 2 + dimensions[2] / 2 + shadowWidth
        val t = padding / 2 + dimensions[2] / 2 + shadowWidth
        val r = viewWidth - padding / 2 - dimensions[2] / 2 - shadowWidth
        val b = viewHeight - padding / 2 - dimensions[2] / 2 - shadowWidth

        var duration: Long = if (frameRate >= 1) 1000 else (1000 / frameRate).toLong()
        // Wrap keeps the frame calculation within one cycle.
        if (elapsedMillis > duration) {
            elapsedMillis = 0;
        }

        if (drawables != null && !drawables.isEmpty()) {
            if (drawables.size > 1) drawn = true
            // With 3 drawables, duration 1000 and elapsed 700 the index is 2100/1000 = 2; elapsed
            // equal to duration would give 3, which coerceAtMost clamps to 2.
            val frame = ((elapsedMillis * drawables.size) / duration).toInt().coerceAtMost(drawables.size - 1)
            if (frame >= 0 && frame < drawables.size && drawables.get(frame) != null) {
                val drawable = drawables.get(frame)
                drawable.draw(canvas)
            }
        }

        // Stroke inset by half its width so it lies fully inside the content rectangle, with a
        // slightly tighter corner radius (7/8).
        if (dimensions[1] > 0) {
            paint.style = Paint.Style.STROKE
            paint.color = borderColors[3]
            paint.shader = LinearGradient(0f, 0f, vx, vy, gradientColors, floatArrayOf(0.25f, 0.4f, 0.65f), Shader.TileMode.CLAMP)
            paint.strokeWidth = dimensions[3]
            path.addRoundedTabPath(l + dimensions[3] / 2, t + dimensions[3] / 2, r - dimensions[3] / 2, b - dimensions[3] / 2, cornerRadius - cornerRadius / 8, false)
            canvas.drawPath(path, paint)
        }
        // Shine overlay covers only the content rectangle, leaving the border visible around it.
        if (skeletonState == SHINING_SKELETON) {
            val bounds = skeleton?.rect
            if (bounds != null) {
                bounds.left = l
                bounds.top = t
                bounds.right = r
                bounds.bottom = b
            }
            skeleton?.draw(canvas)
            drawn = true
        }
        return drawn
    }

    /**
     * Paints an opaque rounded mask, then draws the source with SRC_IN so only pixels inside the
     * mask survive; the result is a new ARGB_8888 bitmap of the source's size.
     */
    private fun toRoundedBitmap(source: Bitmap, cornerRadius: Float): Bitmap {
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint()
        val rect = Rect(0, 0, source.width, source.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        val mode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        paint.xfermode = mode

        canvas.drawBitmap(source, rect, rect, paint)

        return bitmap
    }

    /**
     * Sets lastFrameMillis so the first frame's time step starts from now.
     */
    private fun initialize() {
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
        val p = Paint()
        p.isAntiAlias = true
        initialized = true
        paint = p
        path = Path()
        lastFrameMillis = System.currentTimeMillis()
    }

    /**
     * EXACTLY, or a default of 0, yields the spec size; AT_MOST yields the smaller of default and
     * spec (500 against 400 gives 400); UNSPECIFIED yields the default. Height calls also update
     * heightFixed.
     */
    private fun resolveSize(defaultSize: Int, sizeSpec: Int, isHeight: Boolean): Int {
        var result: Int
        val specMode = MeasureSpec.getMode(sizeSpec)
        val specSize = MeasureSpec.getSize(sizeSpec)

        result = if (specMode == MeasureSpec.EXACTLY || defaultSize == 0) {
            if (isHeight && specMode == MeasureSpec.EXACTLY) {
                heightFixed = true
            }
            specSize
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                defaultSize.coerceAtMost(specSize)
            } else {
                defaultSize
            }
        }

        if (isHeight && specMode != MeasureSpec.EXACTLY && defaultSize != 0) {
            heightFixed = false
        }

        return result
    }

    fun stopShining() {
        shining = false
        skeletonState = DISABLED_SKELETON
        postInvalidate()
    }

    /**
     * Ends the loading shimmer; if shine was requested meanwhile, a shine overlay replaces it.
     */
    fun stopLoading() {
        if (shining)
            startShining()
        else {
            skeletonState = DISABLED_SKELETON
            postInvalidate()
        }
    }

    /**
     * Order matters: initialize before drawing, advance the clock, pick up new sizes and bitmaps,
     * paint the frame, then draw children on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (!initialized) {
            initialize()
        }

        if (resume) {
            val now = System.currentTimeMillis()
            val frameDuration = if (lastFrameMillis == 0L) 0L else now - lastFrameMillis
            elapsedMillis += frameDuration
            lastFrameMillis = now
        }

        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        buildDrawables()
        // Always false, so redraws depend only on drawFrame's result.
        val forceInvalidate = false
        val drawnFrame = drawFrame(canvas)
        val shouldInvalidate = shouldInvalidate(forceInvalidate, drawnFrame)
        super.dispatchDraw(canvas)
        if (shouldInvalidate)
            invalidate()//force refresh with next invalidation
    }

    private fun shouldInvalidate(forceInvalidate: Boolean, calledDrawRoundRect: Boolean): Boolean {
        return forceInvalidate || calledDrawRoundRect
    }

    fun startShining() {
        // Cloned so skeletonColors is untouched; the first color becomes 0, fully transparent, so
        // the shine overlays content instead of hiding it.
        val copy = skeletonColors.clone()
        shining = true
        copy!![0] = 0
        skeleton = ShimmerPainter(RectF(), cornerRadius, copy)
        skeletonState = SHINING_SKELETON
        postInvalidate()
    }

    fun startLoading() {
        skeleton = ShimmerPainter(RectF(), cornerRadius, skeletonColors)
        skeletonState = LOADING_SKELETON
        postInvalidate()
    }

    /**
     * Each URL gets a null slot first, so results land at their own index in the shared list. The
     * loading shimmer ends when the last index finishes or fails, or at once when the last URL is
     * empty. Each earlier success republishes the list as it arrives.
     */
    fun loadImages(all: ArrayList<String>?,frameRate:Float) {
        startLoading()
        drawables = ArrayList()
        this.frameRate = frameRate
        var bitmaps = ArrayList<Bitmap?>()
        all?.forEachIndexed { key, element ->
            bitmaps.add(null)
            if (element.length>0){
                Glide.with(this).asBitmap().load(element).into(BitmapTarget(key, this,bitmaps,all))
            }else if (key == all.size - 1) {
                this@ServiceCardView.stopLoading()
                this@ServiceCardView.setBackgroundBitmap(bitmaps)
            }
        }
        requestLayout()
    }

    /**
     * The shadow blur radius is set equal to its inset width.
     */
    fun setShadow(width: Float, color: Int) {
        shadowWidth = width
        shadowRaduis = width
        shadowColor = color
        invalidate()
    }

    /**
     * super runs first so children are measured; the view then overrides its own size. Width
     * always takes the spec size; with width 300 and ratio 0.5 the wanted height is 150 plus
     * padding and dimensions[2]. A height of 0 falls back to a square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var width = resolveSize(0, widthMeasureSpec, false)
        viewWidth = width.toFloat()
        val h = if (imageAspectRatio > 0) (width * imageAspectRatio).toInt() else suggestedMinimumHeight
        val height = resolveSize(if (h > 0) h + (padding + dimensions[2]).toInt() else h, heightMeasureSpec, true)
        viewHeight = height.toFloat()
        if (viewHeight == 0f)
            viewHeight = width.toFloat()
        Logger.log("ServiceCardView",hashCode(), viewWidth, viewHeight, imageAspectRatio)
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }

    /**
     * Drawables are cleared here and rebuilt from the list on the next draw.
     */
    fun setBackgroundBitmap(bitmaps: ArrayList<Bitmap?>?) {
        backgroundBitmaps = bitmaps
        drawables = ArrayList()
        postInvalidate()
    }

    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        postInvalidate()
    }

    /**
     * The hairline gets a lightness-scaled variant; a later setBorderStrokeOuterColor overrides
     * it. These setters do not invalidate and show on the next redraw.
     */
    fun setBorderColor(color: Int) {
        borderColors[1] = color
        borderColors[0] = AppUtils2.colorConverter.scaleLightness(color)
    }

    fun setBorderStrokeColor(color: Int) {
        borderColors[2] = color
    }

    fun setBorderStrokeOuterColor(color: Int) {
        borderColors[0] = color
    }

    /**
     * The content inset shifts by the same delta to keep its gap to the border; 6→10 dp moves the
     * default 7 to 11 dp.
     */
    fun setBorderWidth(borderWidthDp: Float) {
        val old = dimensions[1]
        dimensions[1] = AppUtils2.instance.dp(borderWidthDp).toFloat()
        dimensions[2] = dimensions[2] + (dimensions[1] - old)
    }

    fun setCornerRadius(cornerRadiusDp: Float) {
        cornerRadius = AppUtils2.instance.dp(cornerRadiusDp).toFloat()
        skeleton?.setRadius(cornerRadius)
        invalidate()
    }

    /**
     * Shares one bitmap list with every other target from the same loadImages call.
     */
    class BitmapTarget(val index: Int, val view: ServiceCardView, val bitmaps: ArrayList<Bitmap?>, private val all: ArrayList<String>) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            bitmaps.set(index, resource)
            if (index == all.size -1){
                view.stopLoading()
            }
            view.setBackgroundBitmap(bitmaps)
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }
        /**
         * The failed slot stays null; only the last index publishes the list and ends loading.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (index == all.size -1){
                view.stopLoading()
                view.setBackgroundBitmap(bitmaps)
            }
            super.onLoadFailed(errorDrawable)
        }
    }
}
