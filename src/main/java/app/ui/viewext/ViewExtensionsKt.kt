/*
 * Extension helpers for Android views, resources, drawables, bitmaps, pagers, fragment
 * transactions, paths and edit texts, grouped for Java callers under the class name
 * ViewExtensionsKt. They keep no shared state: each helper delegates to the platform, AppUtils2
 * (size scaling, dp conversion, bitmap saving) or ViewAnimations. Several wrap their work in
 * try/catch and return null or only print the stack trace instead of throwing. Screenshot helpers
 * either return a result directly from the drawing cache or, with PixelCopy, deliver it later
 * through a callback posted to the main looper.
 */
@file:JvmName("ViewExtensionsKt")

package app.ui.viewext

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.animation.ViewAnimations
import app.helpers.Logger
import androidx.core.content.ContextCompat
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.core.graphics.drawable.DrawableCompat

fun View.setVerticalPadding(padding: Int) = setPadding(paddingLeft, padding, paddingRight, padding)

fun View.setHorizontalPadding(padding: Int) =
    setPadding(padding, paddingTop, padding, paddingBottom)

/**
 * layoutParams must already be set. Changing its width field does not re-layout the view by
 * itself, so requestLayout is needed for the new width to show.
 */
fun View.setLayoutWidth(width: Int) {
    layoutParams.width = width
    requestLayout()
}

fun Int.scaleByDisplay() = AppUtils2.instance.scaleSize(this)

fun View.flashView(dur: Long = 500) {
    ViewAnimations.blink(this, dur)
}

/**
 * Returns whatever saveBitmap returns for the captured content view. Any exception, such as a
 * missing content view hitting the !! or a null drawing cache, is printed and gives null.
 */
fun Activity.captureScreenshotAsString(): String? {
    try {
        val view = window.decorView.findViewById<View>(android.R.id.content)!!
        view.isDrawingCacheEnabled = true
        // The cache bitmap is copied before the cache is disabled, because disabling it releases
        // the cache bitmap.
        val bitmap = Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        return AppUtils2.fileUtils.saveBitmap(
            bitmap,
            AppUtils2.fileUtils.maxImageSize(),
            AppUtils2.fileUtils.maxImageSize(),
            1
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}


/**
 * The receiver's colours become the gradient stops in array order. All eight radii, an x and y
 * pair for each of the four corners, get the same dp-converted value, so a cornerRound of 0 gives
 * square corners.
 */
fun IntArray.createGradientDrawable(cornerRound: Float = 0F): GradientDrawable {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.shape = GradientDrawable.RECTANGLE
    gradientDrawable.colors = this
    val corner = AppUtils2.instance.dp(cornerRound).toFloat()
    gradientDrawable.cornerRadii = floatArrayOf(
        corner, corner,
        corner, corner,
        corner, corner,
        corner, corner
    )
    return gradientDrawable
}

fun Bitmap.overlayBitmap(
    overlay: Bitmap?,
    x: Float,
    y: Float,
    scale: Float = 1f
): Bitmap? {
    overlay?.apply {
        // Returns null when overlay is null. Otherwise the result has the receiver's size, and its
        // config falls back to ARGB_8888 when the receiver's config is null.
        val result = Bitmap.createBitmap(this@overlayBitmap.width, this@overlayBitmap.height, this@overlayBitmap.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(this@overlayBitmap, android.graphics.Matrix(), null)
        // With scale equal to 1, the overlay's top-left corner is drawn at (x, y) on top of the
        // receiver, which was drawn unscaled at the origin.
        if (scale == 1f) {
            canvas.drawBitmap(overlay, x, y, null)
        } else {
            canvas.save()
            canvas.rotate(scale, ((overlay.width / 2f) + x), ((overlay.height / 2f) + y))
            canvas.drawBitmap(overlay, x, y, null)
            canvas.restore()
        }
        return result
    }
    return null
}

/**
 * Resolves a theme attribute, following references, to a pixel size for the current display
 * metrics. It returns 0 when the theme does not define the attribute.
 */
fun Context.resolveThemeDimension(attr: Int): Int {
    val tv = TypedValue()
    if (theme.resolveAttribute(
            attr,
            tv,
            true
        )
    ) {
        return TypedValue.complexToDimensionPixelSize(
            tv.data,
            resources.displayMetrics
        )
    }
    return 0
}

/**
 * Any exception thrown by getLocationBounds becomes a null result.
 */
fun View.getViewOffset(item: View): IntArray? {
    return try {
        ViewAnimations.getLocationBounds(this, item, true, 0)
    } catch (ex: Exception) {
        null
    }
}

fun Context.getDimensionInPixels(res: Int) = resources.getDimensionPixelSize(res)

fun Float.floatDpToPx(): Int = AppUtils2.instance.dp(this)

fun Int.intDpToPx(): Int = AppUtils2.instance.dp(this.toFloat())

/** [intDpToPx] and [floatDpToPx] in the plain call form some callers use. */
@JvmName("intDpToPxOf")
fun intDpToPx(dp: Int): Int = dp.intDpToPx()

@JvmName("floatDpToPxOf")
fun floatDpToPx(dp: Float): Int = dp.floatDpToPx()

fun ViewGroup.resetViewGroup() = ViewAnimations.beginAutoTransition(this)


/**
 * Auto scroll pager, distance between scroll page left and right is [distance]
 * the time of scroll between two page is [stageTime]
 */
fun ViewPager2.autoScrollPager(distance: Float, stageTime: Long, lifecycleScope: CoroutineScope) {
    if (!isFakeDragging) beginFakeDrag()
    // times is a Long built from whole seconds. For example, stageTime 1500 gives 1500/1000 = 1,
    // so times = 24 * 2 = 48 steps, each moving distance/48, with timeSleep = 1500/96 = 15 ms.
    val times = 24 * (stageTime / 1000 + 1)
    val distanceLeftStep = distance / times
    val timeSleep = stageTime / (times * 2)

    // The pager is dragged forward in steps, paused for 200 ms, then dragged back by the same
    // steps. The net offset is zero, so the pager returns to where it began. Each step is skipped
    // once fake dragging has ended elsewhere.
    lifecycleScope.launch {
        (1..times).forEach { i ->
            if (isFakeDragging) {
                fakeDragBy(distanceLeftStep)
                delay(timeSleep)
            }
        }

        delay(200)
        (1..times).forEach { i ->
            if (isFakeDragging) {
                fakeDragBy(-distanceLeftStep)
                delay(timeSleep)
            }
        }
        if (isFakeDragging) endFakeDrag()
    }
}

fun View.getBackgroundBitmap(): Bitmap? {
    // Inside apply the background drawable is the receiver, so draw(canvas) paints only that
    // drawable with its current bounds. The view must already be measured with a non-zero size, or
    // createBitmap throws.
    background?.apply {
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        draw(canvas)
        return bitmap
    }
    return null
}

/**
 * A resource id that does not exist gives null instead of a NotFoundException.
 */
fun getColorStateListSafe(id: Int, context: Context): ColorStateList? {
    return try {
        ContextCompat.getColorStateList(context, id)
    } catch (ex: Resources.NotFoundException) {
        null
    }
}

fun Context.getColorCompat(id: Int): Int {
    return ContextCompat.getColor(this, id)
}

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, id: Int): Int = context.getColorCompat(id)

fun Context.getDrawableCompat(
    id: Int,
    size: Int? = null,
    @ColorInt tintColor: Int? = null,
    mutate: Boolean = false
): Drawable? {
    // The steps run in order: load, optionally copy, tint, then set bounds. Tinting after the copy
    // keeps the tint off other users of the same drawable.
    var d = try {
        ContextCompat.getDrawable(this, id)
    } catch (ex: Resources.NotFoundException) {
        null
    }
    if (mutate) {
        // If the drawable has no constant state, d becomes null here, and the method returns null.
        d = d?.constantState?.newDrawable()?.mutate()
    }
    if (tintColor != null && d != null) {
        DrawableCompat.setTint(d, tintColor)
    }
    // size sets square bounds of size by size. Null, zero or negative values leave the bounds as
    // loaded.
    if (size != null && d != null && size > 0) {
        d.setBounds(0, 0, size, size)
    }
    return d
}

/**
 * Take screenshot of one view, using [PixelCopy];
 * older versions fall back to the root view's drawing cache
 */
fun View.captureViewBitmap(activity: Activity, callback: (Bitmap?) -> Unit) {
    // If the activity has no window, the callback is never invoked. Inside apply, this refers to
    // the Window, while width, height and rootView still resolve to the view.
    activity.window?.apply {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val locationOfViewInWindow = IntArray(2)
        this@captureViewBitmap.getLocationInWindow(locationOfViewInWindow)
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The Rect is this view's area in window coordinates. The copy result is posted to
                // the main looper, and the callback receives null on any non-success code.
                PixelCopy.request(
                    this,
                    Rect(
                        locationOfViewInWindow[0],
                        locationOfViewInWindow[1],
                        locationOfViewInWindow[0] + width,
                        locationOfViewInWindow[1] + height
                    ),
                    result,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            callback(result)
                        } else {
                            callback(null)
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
            } else {
                // This branch captures the whole root view, not only this view, and calls back
                // synchronously.
                val tBitmap = rootView.let {
                    it.isDrawingCacheEnabled = true
                    Bitmap.createBitmap(it.drawingCache).apply {
                        it.isDrawingCacheEnabled = false
                    }
                }
                callback(tBitmap)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
}


fun ViewPager.hasPages(): Boolean {
    // A null adapter counts as having no pages.
    return (adapter?.count ?: 0) > 0
}

fun ViewPager2.hasItems(): Boolean {
    return (adapter?.itemCount ?: 0) > 0
}


fun Float.pxToDp(): Float = AppUtils2.instance.pixelsToDp(this)

fun FragmentTransaction.safeCommitFragment() {
    try {
        // Commits even after state has been saved, in which case the change may be lost on
        // restore. Any throwable is printed and swallowed.
        commitAllowingStateLoss()
    } catch (e: Throwable) {
        e.printStackTrace()
    }

}

fun FragmentTransaction.safeAddFragment(id: Int, fragment: Fragment, tag: String) {
    try {
        // Only the fragment's current added state is checked, and the add is logged before it is
        // queued.
        if (!fragment.isAdded) {
            Logger.log("safeAdd", fragment, tag)
            add(id, fragment, tag)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Rebuilds the path as a rounded rectangle, starting on the right edge below the top corner and
 * running counter-clockwise. Radii are clamped to the range from 0 to half the width or height.
 * For example, right 100, bottom 40 and radius 30 keep an x radius of 30 and clamp the y radius to
 * 20, which leaves a straight width of 40 and no straight height.
 */
fun Path.addRoundedTabPath(left: Float, top:Float, right: Float, bottom: Float, cornerRadiusTemp: Float, shouldHideBottom: Boolean): Path{
    var cornerRadiusX = cornerRadiusTemp
    var cornerRadiusY = cornerRadiusTemp
    reset()
    if (cornerRadiusX < 0) {
        cornerRadiusX = 0f
    }
    if (cornerRadiusY < 0) {
        cornerRadiusY = 0f
    }
    val width = right - left
    val height = bottom - top
    if (cornerRadiusX > width / 2) {
        cornerRadiusX = width / 2
    }
    if (cornerRadiusY > height / 2) {
        cornerRadiusY = height / 2
    }
    val widthMinusCorners = width - 2 * cornerRadiusX
    val heightMinusCorners = height - 2 * cornerRadiusY
    moveTo(right, top + cornerRadiusY)
    rQuadTo(0f, -cornerRadiusY, -cornerRadiusX, -cornerRadiusY)
    rLineTo(-widthMinusCorners, 0f)
    rQuadTo(-cornerRadiusX, 0f, -cornerRadiusX, cornerRadiusY)
    rLineTo(0f, heightMinusCorners)
    // Hiding the bottom replaces both bottom curves with square corners: the path goes down the
    // radius, across the full width, then back up the radius.
    if (shouldHideBottom) {
        rLineTo(0f, cornerRadiusY)
        rLineTo(width, 0f)
        rLineTo(0f, -cornerRadiusY)
    } else {
        rQuadTo(0f, cornerRadiusY, cornerRadiusX, cornerRadiusY)
        rLineTo(widthMinusCorners, 0f)
        rQuadTo(cornerRadiusX, 0f, cornerRadiusX, -cornerRadiusY)
    }
    rLineTo(0f, -heightMinusCorners)
    close()
    // The path is returned so calls can be chained.
    return this
}

fun EditText.limitEditTextLines(limit: Int) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                // Before the first layout, layout is null and counts as 0 lines, so nothing is
                // trimmed. lineCount includes wrapped lines, not only newlines.
                if ((layout?.lineCount ?: 0) > limit) {
                    var num = -1
                    // Only a newline at index start, the first inserted character, matches. For
                    // example, pressing Enter at position 10 deletes the range 10 to 11. Otherwise
                    // the last character of the whole text is removed.
                    s?.forEachIndexed { index, c ->
                        if (c == '\n' && index == start) {
                            num = index // keep the index number in a variable
                        }
                    }
                    if (num > -1) text?.delete(num, num + 1)
                    else text?.delete(text!!.length - 1, text!!.length)
                }
            } catch (ex: Exception) {

            }
        }
    })
}

fun View.applyBackground(drawable: Drawable?) {
    background = drawable
}
