/*
 * Draws a card that can animate: a drop shadow, a border with a moving highlight, a fill colour, a
 * cycling series of rounded images and a shimmer skeleton overlay, with child views drawn over it.
 * loadImages starts one Glide request per URL. Each ImageTarget writes its bitmap into one shared
 * list and hands that list to setBackgroundBitmap. Later, dispatchDraw turns the list into rounded
 * drawables through buildDrawables. drawSkeleton then paints every layer and reports whether
 * another frame is needed. Frame timing, the shine position and the skeleton state are shared
 * between the draw pass and the public setters.
 */
package ir.melvono.baham.ui.servicetab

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
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2
import ir.melvono.baham.util.utils.ColorConverter
import kotlin.math.sin
import app.helpers.Logger
import app.cards.ShimmerPainter
import app.ui.viewext.addRoundedTabPath
import app.ui.viewext.floatDpToPx

class ServiceCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily in init() on the first draw, so no drawing helper may touch it before
     * dispatchDraw has run once.
     */
    private lateinit var mPaint: Paint
    private lateinit var mPath: Path
    private var backgroundColor: Int? = null
    /**
     * Pending bitmaps waiting to be turned into drawables; buildDrawables consumes them and sets
     * this back to null.
     */
    private var backgroundBitmaps: ArrayList<Bitmap?>? = null
    private var cornerRadius = AppUtils2.instance.dp(16f).toFloat()
    /**
     * The frames the draw pass cycles through; only one is drawn per frame, chosen from
     * elapsedTime.
     */
    private var drawables = ArrayList<Drawable>()
    /**
     * Kept so loadImages can cancel earlier Glide requests before starting new ones.
     */
    private val imageTargets = ArrayList<ImageTarget>()
    var borderShineWithPercent = 0f
    private var inset = AppUtils2.instance.dp(0f).toFloat()
    var shadowWidth = 0f
    var shadowRaduis = 0f
    var shadowColor = 0
    private var shineProgress = 0f
    private var shineReversed = false
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Set by measureDimension when the height spec is EXACTLY, so images then stretch to the full
     * measured height instead of following their aspect ratio.
     */
    private var useMeasuredHeight = false
    /**
     * When false, elapsedTime stops advancing, which freezes the image cycling; the border shine
     * still moves on each redraw.
     */
    var resume = true
    private var scaledHeight = 0f
    private var scaledWidth = 0f
    /**
     * Height-to-width ratio; a value of 0 or less means the bitmap's own ratio is used, both in
     * measuring and in building drawables.
     */
    var imageAspectRatio = 0f

    val DISABLED_SKELETON = 0
    val LOADING_SKELETON = 1
    val SHINING_SKELETON = 2
    private var currentState = DISABLED_SKELETON

    private var skeletonDrawable: ShimmerPainter? = null
    var skeletonColors =
        intArrayOf(
            Color.TRANSPARENT,
            Color.TRANSPARENT
        )

    /**
     * Index 0 is the outer hairline stroke, 1 the gradient border band, 2 the fill just inside the
     * band, 3 the inner fill and shine stroke colour; the init block replaces this with four
     * entries.
     */
    private var borderColors = arrayOf(
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.TRANSPARENT,
        Color.TRANSPARENT
    )
    /**
     * Colours of the inner shine stroke, paired with the fixed stops 0.25, 0.40 and 0.65 in
     * drawSkeleton.
     */
    private var shineColors = intArrayOf(Color.TRANSPARENT)


    private var animationSpeed = 0f
    private var elapsedTime = 0L

    /**
     * Index 0 is the outer stroke width, 1 the border band width, 2 the inset from the edge to the
     * content area, 3 the inner shine stroke width.
     */
    private var strokeWidths = arrayOf(0f, 0f, 0f, 0f)

    private var initialized = false
    private var loading = false
    private var lastFrameTime: Long = 0L


    /**
     * Sets the default look; setWillNotDraw(false) is needed because a LinearLayout skips its own
     * drawing otherwise.
     */
    init {

        shineProgress = 0.8f
        animationSpeed = 1.0f
        borderShineWithPercent = 0.05f

        skeletonColors = intArrayOf(ContextCompat.getColor(context, R.color.cardview_shadow_end_color)
            , ContextCompat.getColor(context, R.color.greenY))
        // border colors
        borderColors = arrayOf(
            Color.parseColor("#AB7A43"),
            Color.parseColor("#AB7A43"),
            Color.BLACK,
            ContextCompat.getColor(context, R.color.whiteCard)
        )
        shineColors = intArrayOf(
            Color.parseColor("#80FFFFFF"),
            Color.parseColor("#33FFFFFF"),
            Color.parseColor("#80FFFFFF")
        )

        strokeWidths = arrayOf(
            AppUtils2.instance.dp(0.5f).toFloat(),
            AppUtils2.instance.dp(6f).toFloat(),
            AppUtils2.instance.dp(7f).toFloat(),
            AppUtils2.instance.dp(2.6f).toFloat()
        )
        setWillNotDraw(false)
    }

    /**
     * Plain logical OR, used to combine redraw requests in dispatchDraw.
     */
    private infix fun Boolean.either(b: Boolean): Boolean {
        return this || b
    }
    /**
     * Each non-null bitmap is scaled to the width available inside the shadow and border. Example:
     * maxWidth 380 and a 760x500 bitmap give scale 0.5, scaledWidth 380 and scaledHeight 250 when
     * no aspect ratio is set and the height is not exact.
     */
    private fun buildDrawables() {
        // The existing frames are replaced only when new bitmaps are pending; otherwise the
        // previous drawables are kept.
        if (!backgroundBitmaps.isNullOrEmpty()) {

            drawables = ArrayList<Drawable>()
        }
        val maxWidth = (measuredWidth - inset / 2 - strokeWidths[2] / 2 - shadowWidth)

        backgroundBitmaps?.forEach { bitmap ->
            if (bitmap != null) {
                val ratio = bitmap.height
                // محاسبه‌ی ارتفاع مقیاس‌شده
                val scale = maxWidth / bitmap.width
                scaledWidth = bitmap.width * scale


                scaledHeight = if (useMeasuredHeight)
                    measuredHeight - inset / 2 - strokeWidths[2] / 2 - shadowWidth
                else if (imageAspectRatio > 0)
                    imageAspectRatio * scaledWidth
                else
                    scale * ratio

                val left = inset / 2 + strokeWidths[2] / 2 + shadowWidth
                val top = inset / 2 + strokeWidths[2] / 2 + shadowWidth
                var drawable: Drawable =
                    BitmapDrawable(
                        resources,
                        getRoundedBitmap(
                            bitmap,
                            (cornerRadius - cornerRadius / 4) * (ratio / scaledHeight)
                        )
                    )


                drawable.setBounds(left.toInt(), top.toInt(), scaledWidth.toInt(), scaledHeight.toInt())

                drawables.add(drawable)
            }
        }

        // Clearing the pending list makes later frames skip rebuilding until setBackgroundBitmap
        // supplies a new list.
        backgroundBitmaps=null
    }


    /**
     * Also clears loading, so a later finishLoading hides the skeleton instead of switching to the
     * shining one.
     */
    fun disableSkeleton() {
        loading = false
        currentState = DISABLED_SKELETON
        postInvalidate()
    }

    /**
     * Called when the last URL finishes; it shows the shining skeleton only if showShiningSkeleton
     * has set loading beforehand.
     */
    private fun finishLoading() {
        if (loading)
            showShiningSkeleton()
        else {
            currentState = DISABLED_SKELETON
            postInvalidate()
        }
    }

    /**
     * Paints the card first and the children after it, so child views appear on top. While the
     * card is animating, it invalidates itself to keep frames coming.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (!initialized)
            init()

        // Time only accumulates while resume is true; lastFrameTime is still 0 only if init has
        // not run, so the first delta is 0.
        if (resume) {
            val currentTime = System.currentTimeMillis()
            val deltaTime = if (lastFrameTime != 0L) currentTime - lastFrameTime else 0L
            elapsedTime += deltaTime
            lastFrameTime = currentTime
        }

        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        buildDrawables()

        var needsInvalidate = false

        val invalidateIsNeeded = if (drawSkeleton(canvas)) true else false
        needsInvalidate = needsInvalidate either invalidateIsNeeded

        super.dispatchDraw(canvas)
        if (needsInvalidate)
            invalidate()
    }

    /**
     * Returns true while anything is animating: either skeleton, the border shine, or more than
     * one image frame.
     */
    private fun drawSkeleton(canvas: Canvas): Boolean {

        // The loading skeleton covers the whole view minus the inset and replaces every other
        // layer, since the method returns straight away.
        if (currentState == LOADING_SKELETON) {
            skeletonDrawable?.rect?.let {
                it.left = inset / 2
                it.top = inset / 2
                it.right = viewWidth - inset / 2
                it.bottom = viewHeight - inset / 2
            }
            skeletonDrawable?.draw(canvas)
            return true
        }


        // sin(90°) is 1, so the gradient runs from the top-left corner to the bottom-right corner.
        val angleRad = Math.toRadians(90.0)
        val dx = sin(angleRad).toFloat() * viewWidth
        val dy = sin(angleRad).toFloat() * viewHeight

        // حرکت رفت و برگشتی درخشش
        if (shineReversed) {
            shineProgress -= 0.001f
            if (shineProgress < borderShineWithPercent) {
                shineProgress = borderShineWithPercent
                shineReversed = false
            }
        } else {
            shineProgress += 0.001f
            if (shineProgress > 1 - borderShineWithPercent) {
                shineProgress = 1 - borderShineWithPercent
                shineReversed = true
            }
        }


        // The shadow shape is pulled in by one extra dp so the opaque fill stays hidden under the
        // border and only the blurred shadow layer shows outside it.
        if (shadowWidth > 0) {
            mPaint.style = Paint.Style.FILL
            mPaint.strokeWidth = 0f
            mPaint.color = shadowColor
            mPaint.shader = null
            mPaint.setShadowLayer(shadowRaduis, 0f, 0f, shadowColor)
            val onePx = 1f.floatDpToPx()
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    inset / 2 + shadowWidth + onePx,
                    inset / 2 + shadowWidth + onePx,
                    viewWidth - inset / 2 - shadowWidth - onePx,
                    viewHeight - inset / 2 - shadowWidth - onePx,
                    cornerRadius,
                    false
                ),
                mPaint
            )
            // Cleared so the shadow does not carry over to the layers drawn next with the same
            // Paint.
            mPaint.clearShadowLayer()
        }

        var needsInvalidate = false
        // The border is built from four stacked shapes: a gradient fill with a white highlight, an
        // outer hairline stroke, and two solid fills that are each pulled inward by half of
        // strokeWidths[1] and strokeWidths[2], leaving visible rings.
        if (strokeWidths[1] > 0) {
            mPaint.style = Paint.Style.FILL
            mPaint.strokeWidth = 0f
            val shader =
                LinearGradient(
                    0f,
                    0f,
                    dx,
                    dy,
                    intArrayOf(borderColors[1], Color.WHITE, borderColors[1]),
                    floatArrayOf(
                        shineProgress - borderShineWithPercent,
                        shineProgress,
                        shineProgress + borderShineWithPercent
                    ),
                    Shader.TileMode.CLAMP
                )
            mPaint.shader = shader
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    inset / 2 + shadowWidth,
                    inset / 2 + shadowWidth,
                    viewWidth - inset / 2 - shadowWidth,
                    viewHeight - inset / 2 - shadowWidth,
                    cornerRadius,
                    false
                ),
                mPaint
            )
            mPaint.style = Paint.Style.STROKE
            mPaint.shader = null
            mPaint.color = borderColors[0]
            mPaint.strokeWidth = strokeWidths[0]
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    inset / 2 + shadowWidth,
                    inset / 2 + shadowWidth,
                    viewWidth - inset / 2 - shadowWidth,
                    viewHeight - inset / 2 - shadowWidth,
                    cornerRadius,
                    false
                ),
                mPaint
            )

            mPaint.style = Paint.Style.FILL
            mPaint.strokeWidth = 0f
            mPaint.color = borderColors[2]
            mPaint.shader = null
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    inset / 2 + strokeWidths[1] / 2 + shadowWidth,
                    inset / 2 + strokeWidths[1] / 2 + shadowWidth,
                    viewWidth - inset / 2 - strokeWidths[1] / 2 - shadowWidth,
                    viewHeight - inset / 2 - strokeWidths[1] / 2 - shadowWidth,
                    cornerRadius,
                    false
                ),
                mPaint
            )

            mPaint.color = borderColors[3]
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    inset / 2 + strokeWidths[2] / 2 + shadowWidth,
                    inset / 2 + strokeWidths[2] / 2 + shadowWidth,
                    viewWidth - inset / 2 - strokeWidths[2] / 2 - shadowWidth,
                    viewHeight - inset / 2 - strokeWidths[2] / 2 - shadowWidth,
                    cornerRadius,
                    false
                ),
                mPaint
            )
            // The moving highlight needs a new frame every time, so a visible border keeps the
            // view redrawing continuously.
            needsInvalidate = true
        }

        // Painted over the innermost border fill, in the same content rectangle the images use.
        backgroundColor?.let {
            mPaint.color = it
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    inset / 2 + strokeWidths[2] / 2 + shadowWidth,
                    inset / 2 + strokeWidths[2] / 2 + shadowWidth,
                    viewWidth - inset / 2 - strokeWidths[2] / 2 - shadowWidth,
                    viewHeight - inset / 2 - strokeWidths[2] / 2 - shadowWidth,
                    cornerRadius,
                    false
                ),
                mPaint
            )
        }

        val left = inset / 2 + strokeWidths[2] / 2 + shadowWidth
        val top = inset / 2 + strokeWidths[2] / 2 + shadowWidth
        val right = viewWidth - inset / 2 - strokeWidths[2] / 2 - shadowWidth
        val bottom = viewHeight - inset / 2 - strokeWidths[2] / 2 - shadowWidth

        // The full image cycle lasts 1000 ms for speed 1 or more and 1000/speed ms below that; for
        // example, speed 0.5 gives 2000 ms.
        val durationMs =
            if (animationSpeed >= 1f) 1000L else (1000 / animationSpeed).toLong()
        if (elapsedTime > durationMs) elapsedTime = 0

        if (drawables.isNotEmpty()) {
            if (drawables.size > 1) needsInvalidate = true

            // The cycle time is split evenly between the frames: with 3 drawables, elapsedTime 700
            // and durationMs 1000, 2100/1000 gives index 2. The coerce keeps elapsedTime equal to
            // durationMs from going past the last frame.
            val rawIndex = (elapsedTime * drawables.size / durationMs).toInt()
            val index = rawIndex.coerceAtMost(drawables.size - 1)
            if (index >= 0 && index < drawables.size) {
                drawables[index]?.draw(canvas)
            }
        }


        // Drawn after the image so the inner rim overlaps the image edge; it is inset by half its
        // stroke width so the whole stroke stays inside the content rectangle, and its slightly
        // smaller radius follows the inner curve.
        if (strokeWidths[1] > 0) {
            mPaint.style = Paint.Style.STROKE
            mPaint.color = borderColors[3]
            val shader =
                LinearGradient(
                    0f,
                    0f,
                    dx,
                    dy,
                    shineColors,
                    floatArrayOf(
                        0.25f,
                        0.40f,
                        0.65f
                    ),
                    Shader.TileMode.CLAMP
                )
            mPaint.shader = shader
            mPaint.strokeWidth = strokeWidths[3]
            canvas.drawPath(
                mPath.addRoundedTabPath(
                    left + (strokeWidths[3] / 2),
                    top + (strokeWidths[3] / 2),
                    right - (strokeWidths[3] / 2),
                    bottom - (strokeWidths[3] / 2),
                    cornerRadius - (cornerRadius / 8),
                    false
                ),
                mPaint
            )
        }

        // The shining skeleton is drawn last, over the image, and is limited to the content
        // rectangle.
        if (currentState == SHINING_SKELETON) {
            skeletonDrawable?.rect?.let {
                it.left = left
                it.top = top
                it.right = right
                it.bottom = bottom
            }
            skeletonDrawable?.draw(canvas)
            return true
        }

        return needsInvalidate
    }

    /**
     * Works on a copy so skeletonColors is not changed; making the first colour transparent lets
     * the card show through part of the shimmer.
     */
    fun showShiningSkeleton() {
        val colors = skeletonColors.clone()
        loading = true
        colors[0] = Color.TRANSPARENT
        skeletonDrawable =
            ShimmerPainter(
                RectF(),
                cornerRadius,
                colors
            )
        currentState = SHINING_SKELETON
        postInvalidate()
    }


    private fun showLoadingSkeleton() {

        skeletonDrawable =
            ShimmerPainter(
                RectF(),
                cornerRadius,
                skeletonColors
            )
        currentState = LOADING_SKELETON
        postInvalidate()

    }

    /**
     * Draws an anti-aliased rounded rectangle as a mask, then draws the bitmap with SRC_IN so only
     * pixels inside the mask are kept; the result has the source's size.
     */
    private fun getRoundedBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        val output =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)
        paint.isAntiAlias = true
        canvas.drawRoundRect(rectF, radius, radius, paint)

        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        return output
    }


    /**
     * Runs once from the first dispatchDraw. It sets lastFrameTime so the first timed frame
     * measures from here and not from 0.
     */
    private fun init() {
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()

        mPaint = Paint()
        mPaint.isAntiAlias = true
        initialized = true

        mPath = Path()

        lastFrameTime = System.currentTimeMillis()
    }

    /**
     * EXACTLY, or a requested dimension of 0, takes the spec size as it is. Otherwise the
     * requested dimension is used and capped by AT_MOST. For heights, the branch also records
     * whether images should fill the measured height.
     */
    private fun measureDimension(dimension: Int, measureSpec: Int, measureHeight: Boolean): Int {
        var result: Int
        var finalDimension = dimension

        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        if (specMode == View.MeasureSpec.EXACTLY || finalDimension == 0) {
            result = specSize
            if (measureHeight && specMode == View.MeasureSpec.EXACTLY) {
                useMeasuredHeight = true
            }
        } else {
            result = finalDimension
            if (specMode == View.MeasureSpec.AT_MOST) {
                result = result.coerceAtMost(specSize)
            }
            if (measureHeight)
                useMeasuredHeight = false
        }

        return result
    }

    /**
     * Resets the images and shows the loading skeleton until the last URL finishes. Each URL
     * reserves a null slot at its index in one shared list, so bitmaps keep their order whatever
     * order Glide finishes in.
     */
    fun loadImages(imageUrls: ArrayList<*>?, speed: Float) {
        showLoadingSkeleton()
        imageTargets.forEach { Glide.with(this).clear(it) }
        imageTargets.clear()
        backgroundBitmaps = null
        drawables = ArrayList()
        animationSpeed = speed
        val bitmaps = ArrayList<Bitmap?>()
        imageUrls?.forEachIndexed { index, s ->
            s as String
            bitmaps.add(null)
            if (s.isNotEmpty()) {
                imageTargets.add(Glide.with(this)
                    .asBitmap()
                    .load(s)
                    .into(
                        ImageTarget(
                            bitmaps,
                            index,
                            imageUrls,
                            this@ServiceCardView
                        )
                    ))
            }
            else if (index==imageUrls.size-1){
                finishLoading()
                setBackgroundBitmap(bitmaps)
            }
        }
        requestLayout()
    }


    /**
     * The same value sets both the space reserved around the card and the blur radius of the
     * shadow.
     */
    fun setShadow(mShadowWidth: Float, mShadowColor: Int) {
        shadowWidth = mShadowWidth
        shadowRaduis = mShadowWidth
        shadowColor = mShadowColor
        invalidate()
    }

    /**
     * The width always follows the spec. The minimum height comes from imageAspectRatio when it is
     * set, for example width 400 and ratio 0.5 give 200, plus the inset and content inset. A
     * height of 0 falls back to a square.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        viewWidth = measureDimension(
            0,
            widthMeasureSpec,
            false
        ).toFloat()

        val minHeight = if (imageAspectRatio > 0) (viewWidth * imageAspectRatio).toInt() else {
            suggestedMinimumHeight
        }

        val adjustedMinHeight = if (minHeight > 0)
            minHeight + (inset + strokeWidths[2]).toInt()
        else
            minHeight
        viewHeight = measureDimension(
            adjustedMinHeight,
            heightMeasureSpec,
            true
        ).toFloat()

        if (viewHeight == 0f)
            viewHeight = viewWidth

        Logger.log(
            "ServiceCardView",
            this@ServiceCardView.hashCode(),
            viewWidth,
            viewHeight,
            imageAspectRatio
        )

        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }


    /**
     * Only stores the list; drawables are rebuilt on the next draw pass.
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
     * The outer hairline takes a colour derived from the band colour, so a later
     * setBorderStrokeOuterColor call overrides it.
     */
    fun setBorderColor(newColor: Int) {
        borderColors[1] = newColor
        borderColors[0] = AppUtils2.colorConverter.scaleLightness(newColor)
    }

    fun setBorderStrokeColor(newColor: Int) {

        borderColors[2] = newColor

    }

    fun setBorderStrokeOuterColor(newColor: Int) {

        borderColors[0] = newColor

    }

    /**
     * Keeps the content inset offset from the band width by the same amount. With the defaults
     * (band dp(6), inset dp(7)), a new width of dp(10) moves the inset to dp(11). No redraw is
     * requested here.
     */
    fun setBorderWidth(newWidth: Float) {
        val sz = AppUtils2.instance.dp(newWidth)
        val oldWidth = strokeWidths[1]
        strokeWidths[1] = sz.toFloat()
        strokeWidths[2] += sz - oldWidth

    }

    fun setCornerRadius(newCorner: Float) {


        cornerRadius = AppUtils2.instance.dp(newCorner).toFloat()
        // The active skeleton is updated too, so its corners keep matching the card.
        skeletonDrawable?.setRadius(cornerRadius)

        invalidate()
    }


    /**
     * Glide target for one image slot. Finishing is tied to the last URL's index, whether that
     * request succeeds or fails.
     */
    class ImageTarget(
        private val bitmaps: ArrayList<Bitmap?>,
        private val index: Int,
        private val urls: ArrayList<*>, private val view: ServiceCardView
    ) : CustomTarget<Bitmap>() {

        fun onBitmapReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
            bitmaps[index] = resource
            // finishLoading runs before setBackgroundBitmap, so the skeleton state and the new
            // frames arrive in one redraw.
            if (index == urls.size - 1){
                view.finishLoading()
            }
            view.setBackgroundBitmap(bitmaps)

        }


        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            onBitmapReady(resource, transition)
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }

        /**
         * A failure at any other index leaves its slot null, and buildDrawables skips null slots.
         */
        override fun onLoadFailed(placeholder: Drawable?) {
            if (index == urls.size - 1){
                view.finishLoading()
                view.setBackgroundBitmap(bitmaps)
            }

            super.onLoadFailed(placeholder)
        }
    }

}
