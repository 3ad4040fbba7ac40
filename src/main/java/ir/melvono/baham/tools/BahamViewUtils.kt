/*
 * Binds data to Android views through static helpers that Java code and layout binding can call
 * directly: text formatting, tints, compound drawables, margins, touch pulses, and image loading
 * through both Glide and Fresco. Most helpers act on their view once and keep no state of their
 * own. Two groups chain private steps together. The candidate image loaders retry a failed
 * thumbnail with the full URL and then size the view from the loaded image's aspect ratio.
 * setVisibleTagged stores the last visibility in the view's R.id.main tag and drives the expand
 * and collapse height animators, which reset the height to WRAP_CONTENT when they finish.
 */
package ir.melvono.baham.tools

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.textfield.TextInputLayout

import jp.wasabeef.blurry.Blurry

import app.animation.ViewAnimations
import avatar.AvatarLoader
import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.getStringRes
import app.ui.viewext.intDpToPx

import ir.melvono.baham.R
import ir.melvono.baham.model.Candidate
import ir.melvono.baham.share.Public_Function
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout
import ir.melvono.baham.tools.progress.ProgressView
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.util.lottie.BahamAnimationView
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Helper functions for common view operations, exposed as static calls.
 */
object BahamViewUtils {
    @JvmStatic
    fun bounceView(view: View, delay: Long) {
        // Runs a 1000 ms bounce that starts after `delay` ms.
        YoYo.with(Techniques.Bounce).delay(delay).duration(1000).playOn(view)
    }

    @JvmStatic
    fun setChatTypeButton(button: AppCompatButton, type: ChatType?) {
        // A null type falls back to REQUEST_CHAT, so the button always shows an icon and a label.
        val chatTypes = type ?: ChatType.REQUEST_CHAT
        // Compound drawable slots are left, top, right, bottom, so the icon goes on the physical
        // right. The slots for the other three sides are cleared.
        button.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(button.context, chatTypes.resDrawable),
            null
        )
        button.setText(chatTypes.resText)
    }

    @JvmStatic
    fun loadAvatar(imageView: ImageView, url: String?, name: String?) {
        // The letter avatar is 50 dp and is drawn from the name, or from "a" when the name is
        // null. It is shown both while loading and on error, so a failed or missing URL still
        // leaves an avatar.
        val drawable = AvatarLoader.createAvatar(imageView.context, name ?: "a", intDpToPx(50))
        Glide
            .with(imageView.context)
            .load(url ?: "")
            .circleCrop()
            .placeholder(drawable)
            .error(drawable)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    @JvmStatic
    fun setAnimationRes(view: BahamAnimationView, resId: Int) = view.setAnimationFromRowRes(resId)

    @JvmStatic
    fun setEndIconTintRes(layout: TextInputLayout, colorRes: Int) {
        // Zero means "no colour given", so the current end icon tint is kept. getColor would throw
        // for a zero id.
        if (colorRes == 0) {
            return
        }
        layout.setEndIconTintList(ColorStateList.valueOf(ContextCompat.getColor(layout.context, colorRes)))
    }

    @JvmStatic
    fun setTextColorRes(view: TextView, colorRes: Int) =
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))

    @JvmStatic
    fun setBackgroundTintRes(view: View, colorRes: Int) {
        view.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
    }

    @JvmStatic
    fun setCompactCount(view: TextView, count: Int?) {
        if (count == null) {
            view.text = "-"
            return
        }
        // Counts below 10000 keep full digits with the default locale's grouping, for example 9999
        // shows as "9,999". Larger counts are truncated by integer division, so 15300 shows as
        // "15K" and 2500000 as "2M". Negative values always take the first branch.
        val sizeTxt = when {
            count < 10000 -> String.format("%,d", count)
            count < 1000000 -> "${count / 1000}K"
            else -> "${count / 1000000}M"
        }
        view.text = sizeTxt
    }

    @JvmStatic
    fun setImageTintRes(view: ImageView, colorRes: Int) {
        view.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
    }

    @JvmStatic
    fun setPressScale(self: View, scale: Float) {
        // Returning false leaves the event unconsumed, so clicks and long clicks on the view still
        // fire after the pulse.
        self.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                ViewAnimations.pulseToScale(view, scale)
            } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                ViewAnimations.restoreScale(view, scale)
            }
            false
        }
    }

    @JvmStatic
    fun setCountWithLabels(view: TextView, number: Number?, prefix: String?, suffix: String?) {
        // Null clears the text instead of leaving stale text on a reused view.
        if (number == null) {
            view.text = ""
            return
        }
        // The %,d conversion requires an integral Number such as Int, Long or BigInteger; a Float
        // or Double makes format throw. Example: prefix "Total", number 1200, suffix "items" gives
        // "Total 1,200 items".
        val count = String.format("%,d", number)
        val builder = StringBuilder()
        if (!prefix.isNullOrEmpty()) {
            builder.append(prefix).append(" ")
        }
        builder.append(count)
        if (!suffix.isNullOrEmpty()) {
            builder.append(" ").append(suffix)
        }
        view.text = builder.toString()
    }

    @JvmStatic
    fun setDrawableStart(view: AppCompatTextView, drawableRes: Int?) {
        // A null resource leaves every drawable unchanged. Otherwise only slot 0 (left) is
        // replaced and the top, right and bottom drawables are copied back from the view.
        drawableRes?.let {
            view.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(view.context, it),
                view.compoundDrawables[1],
                view.compoundDrawables[2],
                view.compoundDrawables[3]
            )
        }
    }

    @JvmStatic
    fun setDrawableEnd(view: AppCompatTextView, drawableRes: Int?) {
        Log.i("TAGabss", "setDrawableRight: $drawableRes")
        drawableRes?.let {
            // Only slot 2 (right) is replaced. The other three drawables are read back so they
            // survive the call.
            view.setCompoundDrawablesWithIntrinsicBounds(
                view.compoundDrawables[0],
                view.compoundDrawables[1],
                ContextCompat.getDrawable(view.context, it),
                view.compoundDrawables[3]
            )
        }
    }

    @JvmStatic
    fun loadImageWithController(view: SimpleDraweeView?, url: String?, listener: ControllerListener<in ImageInfo>?) {
        // Nothing is set unless both a listener and a non-empty URL are given. A null view is
        // tolerated only after the controller has been built.
        if (listener == null || url.isNullOrEmpty()) {
            return
        }
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(url)
            .setControllerListener(listener)
            .build()
        view?.controller = controller
    }

    @JvmStatic
    fun setImageWithPlaceholder(imageView: SimpleDraweeView, url: String?, drawable: Drawable?) {
        // The placeholder is center-cropped. A null URL is passed as an empty string.
        imageView.hierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.CENTER_CROP)
        imageView.setImageURI(url ?: "")
    }

    @JvmStatic
    fun loadCandidateImage(
        imageView: SimpleDraweeView,
        candidate: Candidate?,
        fitWidth: Boolean,
        full: Boolean,
        diskCacheOnly: Boolean,
        sideMargin: Int,
        onLoad: (Boolean) -> Unit
    ) {
        // Clearing the placeholder first stops a recycled view from showing the previous item's
        // image while this one loads.
        val hierarchy = imageView.hierarchy
        hierarchy.setPlaceholderImage(null)
        val builder = Fresco.newDraweeControllerBuilder()
        builder.setControllerListener(object : BaseControllerListener<ImageInfo>() {
            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                onImageSet(id, imageInfo, animatable)
            }

            // Reports success, then, when fitWidth is set, sizes the view from the image. The
            // ratio width/height is capped at 0.8. Example: display width 1080 and sideMargin 40
            // give a content width of 1040. A 1000x800 image has ratio 1.25, capped to 0.8, so the
            // height is 1040 / 0.8 = 1300. A 600x1000 image has ratio 0.6, so the height is 1733.
            // A zero image height gives an infinite ratio, which is also capped to 0.8.
            fun onImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                super.onFinalImageSet(id, imageInfo, animatable)
                try {
                    onLoad(true)
                    if (fitWidth && imageInfo != null) {
                        val ratio =
                            (imageInfo.width.toFloat() / imageInfo.height).coerceAtMost(0.8f)
                        val height = ((AppUtils2.instance.displaySize.x - sideMargin) / ratio).toInt()
                        // The computed size is written back onto the candidate so callers can
                        // reuse it without reloading.
                        candidate?.width =
                            AppUtils2.instance.displaySize.x - sideMargin
                        candidate?.height = height
                        imageView.layoutParams.height = height
                        // The drawee's aspect ratio is also width/height, so the 0.01 reduction
                        // makes the view slightly taller than the exact ratio.
                        imageView.aspectRatio = ratio - 0.01f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(id: String?, throwable: Throwable?) {
                super.onFailure(id, throwable)
                try {
                    // If the thumbnail fails, the full URL is tried once by calling this method
                    // again with full = true and a zero side margin. If the full URL fails too,
                    // onLoad(false) is reported.
                    if (!full) {
                        loadCandidateImage(
                            imageView,
                            candidate,
                            fitWidth,
                            true,
                            diskCacheOnly,
                            0,
                            onLoad
                        )
                    } else {
                        onLoad(false)
                        // In disk-cache-only mode nothing is drawn over the view on failure.
                        // Otherwise a solid colour from the literal resource id fills it.
                        if (!diskCacheOnly) {
                            imageView.setImageDrawable(
                                ColorDrawable(
                                    getColorCompat(
                                        imageView.context,
                                        2131099868
                                    )
                                )
                            )
                        }
                        if (fitWidth) {
                            // Without image dimensions, the failed view is given a height equal to
                            // the display width.
                            val height =
                                (AppUtils2.instance.displaySize.x
                                    .toFloat() / 1f).toInt()
                            imageView.layoutParams.height = height
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // The thumbnail URL is used unless full is set. A null candidate or URL becomes an empty
        // string, which ends in onFailure.
        val urlToLoad = if (full) candidate?.url ?: "" else candidate?.thumbnail ?: ""
        if (diskCacheOnly) {
            // In disk-cache-only mode a cache miss is reported as a failure, so it passes through
            // the same thumbnail-then-full retry as a network error.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(urlToLoad))
                // Never fetch from the network
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE)
                .build()
            builder.setImageRequest(request)
        } else {
            builder.setUri(urlToLoad)
        }
        imageView.controller = builder.build()
    }

    @JvmStatic
    fun setImageFromSource(view: SimpleDraweeView?, source: String?) {
        // Strings starting with "http" or "file" are loaded as URIs. Any other string is tried as
        // a drawable resource id, and if it is not a number or is "0" it is treated as a local
        // file path. For example "2131230900" loads as a resource, while "img/a.png" becomes
        // file:img/a.png.
        if (source == null) {
            return
        }
        try {
            if (source.startsWith("http") || source.startsWith("file")) {
                view?.setImageURI(source)
            } else {
                try {
                    val resid = source.toInt()
                    if (resid != 0) {
                        view?.setImageDrawable(view.context.getDrawableCompat(resid))
                        return
                    }
                } catch (ignored: Exception) {
                }
                view?.setImageURI(Uri.Builder().scheme("file").path(source).build(), null)
            }
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun loadCandidateThumb(
        imageView: ImageView,
        candidate: Candidate?,
        fitWidth: Boolean,
        full: Boolean = false,
    ) {
        val requestManager = Glide.with(imageView.context)
        // Glide counterpart of loadCandidateImage. The thumbnail URL is loaded first and the full
        // URL on failure. Here the width is the whole display, with no side margin.
        val urlToLoad = if (full) candidate?.url ?: "" else candidate?.thumbnail ?: ""
        requestManager.load(urlToLoad)
            .listener(object : RequestListener<Drawable> {
                private fun relayout(
                    full: Boolean,
                    imageView: ImageView,
                    candidate: Candidate?,
                    fitWidth: Boolean
                ) {
                    // After the full URL has also failed, only the height is changed: it becomes
                    // the display width, when fitWidth is set.
                    if (!full) {
                        loadCandidateThumb(imageView, candidate, fitWidth, true)
                    } else if (fitWidth) {
                        val height = (AppUtils2.instance.displaySize
                            .x.toFloat() / 1f).toInt()
                        imageView.layoutParams.height = height
                    }
                }

                private fun onDrawableReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    try {
                        if (fitWidth) {
                            // Same 0.8 cap as the Fresco loader. Example: on a 1080 px display, an
                            // 800x1200 drawable has ratio 0.667 and gets height 1620.
                            val ratio =
                                (resource.intrinsicWidth.toFloat() / resource.intrinsicHeight).coerceAtMost(
                                    0.8f
                                )
                            val height = (AppUtils2.instance.displaySize.x
                                .toFloat() / ratio).toInt()
                            candidate?.width = AppUtils2.instance.displaySize.x
                            candidate?.height = height
                            // Only apply an explicit height when the view's aspect
                            // ratio differs from the image's.
                            val viewAspect = imageView.measuredWidth.toFloat() /
                                imageView.measuredHeight
                            // The height is only overridden when the measured aspect differs from
                            // the image's by more than 0.05. An unmeasured view (height 0) gives
                            // an infinite aspect, so it always gets the height.
                            if (Math.abs(viewAspect - ratio) > 0.05) {
                                imageView.layoutParams.height = height
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Returning false lets Glide go on to put the drawable into the ImageView.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    try {
                        // The retry or resize runs from a message posted 5 ms later, not inside
                        // Glide's failure callback.
                        imageView.postDelayed({
                            relayout(full, imageView, candidate, fitWidth)
                        }, 5)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // Returning true tells Glide the failure is handled, so it does not apply its
                    // own error handling to the target.
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean = onDrawableReady(
                    resource,
                    model,
                    target,
                    dataSource,
                    isFirstResource
                )
            }).into(imageView)
    }

    @JvmStatic
    fun setImageUrl(imageView: ImageView, url: String?) {
        // No placeholder or error drawable is set, so a failed load only cross-fades from whatever
        // the view showed.
        Glide.with(imageView.context).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView, url: String?, drawable: Drawable?) {
        // The drawable is used only on error, not while loading, and the image is center-cropped.
        Glide.with(imageView.context).load(url ?: "").error(drawable).centerCrop().into(imageView)
    }

    @JvmStatic
    fun setImageResource(self: ImageView, resId: Int) {
        // Id 0 clears the image instead of failing the resource lookup.
        self.setImageDrawable(if (resId == 0) null else ContextCompat.getDrawable(self.context, resId))
    }

    @JvmStatic
    fun setRefreshingState(self: LottieSwipeRefreshLayout, refreshing: Boolean) {
        self.isRefreshing = refreshing
    }

    @JvmStatic
    fun setRightMargin(view: View, margin: Float?) {
        margin?.let {
            // The view's layout params must be MarginLayoutParams or the cast throws. A null
            // margin changes nothing. This sets the physical right margin, not the end margin.
            // Assigning the params back triggers a new layout.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.rightMargin = it.toInt()
            view.layoutParams = params
        }
    }

    /** Gives the view a square size of [size] pixels. */
    @JvmStatic
    fun setViewSize(view: View, size: Float) {
        val params = view.layoutParams
        // Float sizes are truncated, so 48.9 becomes 48.
        params.width = size.toInt()
        params.height = size.toInt()
        view.layoutParams = params
    }

    @JvmStatic
    fun setTopMargin(view: View, margin: Float?) {
        margin?.let {
            // Same requirement as setRightMargin: the layout params must be MarginLayoutParams,
            // and a null margin is ignored.
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = it.toInt()
            view.layoutParams = params
        }
    }

    @JvmStatic
    fun setJoinedText(view: TextView, main: String?, start: String?, end: String?, divider: String?) {
        // Null or empty parts are dropped before joining. Example: start "A", main null, end "B"
        // and divider "|" give "A | B". With a null divider the parts are joined by one space.
        val separator = if (divider != null) " $divider " else " "
        view.text = listOf(start, main, end).filterNot { it.isNullOrEmpty() }.joinToString(separator)
    }

    @JvmStatic
    fun setOnLongClickAction(view: View, func: () -> Unit) {
        // Returning true consumes the long press, so a click does not also fire when the finger
        // lifts.
        view.setOnLongClickListener {
            func()
            true
        }
    }

    @JvmStatic
    fun setFormattedDate(view: TextView, time: Long?, ifNull: String) {
        // The time goes through AppUtils2.toMillis before formatting. A null time shows ifNull.
        val formatted = time?.let { Public_Function.PrettyTime(AppUtils2.toMillis(it)) }
        view.text = formatted ?: ifNull
    }

    @JvmStatic
    fun setPositiveCountOrDefault(view: TextView, count: Int?, ifNull: String) {
        // Only positive counts are looked up through getStringRes. Null, zero, negative counts and
        // a null lookup result all show ifNull.
        view.text = if (count != null && count > 0) getStringRes(count) ?: ifNull else ifNull
    }

    @JvmStatic
    fun setTouchEffect(self: View, enabled: Boolean) {
        // onTouchEffect returns false, so the touch still reaches click handling.
        self.setOnTouchListener { v, e -> onTouchEffect(v, e) }
    }

    @JvmStatic
    fun applyTouchEffect(self: View, enabled: Boolean) {
        // Any failure in the reveal animation is swallowed. A view without a context is skipped.
        try {
            val context = self.context ?: return
            ViewAnimations.revealMenu(context, self, 1f, true, enabled, 0.09f)
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun setRoundedBorder(view: SimpleDraweeView, round: Boolean) {
        // The corner radius is 4 px. When round is true, roundAsCircle takes over and the image is
        // clipped to a circle instead.
        val parms: RoundingParams =
            RoundingParams.fromCornersRadius(4f)
        parms.roundAsCircle = round
        val retr = view.hierarchy
        retr.roundingParams = parms
    }

    /** A video's preview gets a play icon over it; other previews get none. */
    @JvmStatic
    fun setVideoIndicator(view: SimpleDraweeView, isVideo: Boolean) {
        view.hierarchy.setOverlayImage(
            if (isVideo) ContextCompat.getDrawable(view.context, R.drawable.ic_round_play) else null
        )
    }

    /**
     * Pulses on press and restores the default scale on release or cancel, without consuming the
     * event.
     */
    @JvmStatic
    private fun onTouchEffect(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            ViewAnimations.pulse(view)
        } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            ViewAnimations.restoreScaleDefault(view)
        }
        return false
    }

    @JvmStatic
    fun setBackgroundDrawable(view: View, drawable: Drawable?) {
        view.background = drawable
    }

    @JvmStatic
    fun setTextOrDefault(view: TextView, text: String?, ifNull: String) {
        // Whitespace-only text is treated like null and replaced by ifNull.
        view.text = if (text.isNullOrBlank()) ifNull else text
    }

    @JvmStatic
    fun setHtmlText(view: TextView, htmlText: String) {
        // API 24 and above take the flags overload with legacy mode. Older releases use the
        // one-argument form.
        view.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY, null, null)
        } else {
            @Suppress("DEPRECATION") Html.fromHtml(htmlText)
        }
    }

    @JvmStatic
    fun setSwitcherText(switcher: TextSwitcher, text: String?) {
        try {
            // A null value leaves the switcher's current text. Any Throwable from setText is
            // swallowed.
            text?.let { switcher.setText(it) }
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun setSwitcherTextRes(switcher: TextSwitcher, value: Int?) {
        try {
            value?.let {
                // The text is set only when getStringRes returns a value.
                val text = getStringRes(it)
                text?.let { formatted -> switcher.setText(formatted) }
            }
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun setTextRes(self: TextView, resId: Int) {
        // Id 0 clears the text instead of throwing on the lookup.
        self.text = if (resId == 0) null else self.context.getString(resId)
    }

    @JvmStatic
    fun setVisibleTagged(view: View, visible: Boolean) {
        // The R.id.main tag holds the last visibility this method applied. The first call, with no
        // tag, sets visibility directly without animation. Later calls animate only when the value
        // changes, so repeated binds with the same value do nothing.
        val tagged = view.getTag(R.id.main) as? Boolean
        if (tagged == visible && tagged != null) {
            return
        }
        if (tagged == null) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
            view.setTag(R.id.main, visible)
            return
        }
        if (visible) {
            // expand and collapse also check the current visibility themselves, so a view whose
            // visibility was changed elsewhere may not animate.
            expand(view)
        } else {
            collapse(view)
        }
        view.setTag(R.id.main, visible)
    }

    @JvmStatic
    fun setBlurredPreview(self: SimpleDraweeView, url: String?) {
        try {
            // A missing context or an empty URL leaves the view untouched.
            val context = self.context ?: return
            if (url.isNullOrEmpty()) {
                return
            }
            // The old placeholder is cleared first, so a recycled view does not keep the previous
            // item's blur while the new one decodes.
            self.hierarchy.setPlaceholderImage(null)
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build()
            // The subscriber is run on CallerThreadExecutor, so its callbacks run on whichever
            // thread delivers the result.
            val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, this)
            dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                override fun onFailureImpl(dataSource: com.facebook.datasource.DataSource<CloseableReference<CloseableImage>>) {
                    dataSource.close()
                }

                override fun onNewResultImpl(bitmap: Bitmap?) {
                    try {
                        if (dataSource.isFinished && bitmap != null) {
                            // The bitmap is copied because the pipeline's bitmap is only
                            // guaranteed valid during this callback. It is then scaled to 50x50,
                            // which gives the blur a small, cheap input.
                            val copy = Bitmap.createBitmap(bitmap)
                            val scaled = Bitmap.createScaledBitmap(copy, 50, 50, false)
                            val blurred = ImageView(context)
                            // Blurry writes into a throwaway ImageView, whose drawable is then
                            // read and used as the placeholder.
                            Blurry.with(context).radius(110).from(scaled).into(blurred)
                            // Only apply while the view's tag still matches this url
                            if (self.tag == url) {
                                self.hierarchy.setPlaceholderImage(blurred.drawable)
                            }
                        }
                    } catch (e: Throwable) {
                        try {
                            // A Throwable here includes OutOfMemoryError from the bitmap copies,
                            // so a collection is requested before logging.
                            System.gc()
                        } catch (ignored: Exception) {
                        }
                        e.printStackTrace()
                    } finally {
                        // Once the final result has arrived, the data source is closed on both
                        // success and failure, which releases the pipeline's image reference.
                        if (dataSource.isFinished) {
                            dataSource.close()
                        }
                    }
                }
            }, CallerThreadExecutor.getInstance())
        } catch (e: Throwable) {
            try {
                System.gc()
            } catch (ignored: Exception) {
            }
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setLetterAvatar(
        view: SimpleDraweeView?,
        url: String?,
        name: String?,
        size: Float?,
        borderless: Boolean?
    ) {
        // A null view is ignored. The letter avatar is built from the name at the given size in
        // dp, 65 dp by default. It is installed as both placeholder and failure image, so it shows
        // while loading and when the URL fails.
        if (view == null) {
            return
        }
        try {
            if (!name.isNullOrEmpty()) {
                // Only an explicit false adds the 13 dp border. Null and true both give a plain
                // avatar.
                val drawable = if (borderless == false) {
                    AvatarLoader.createAvatarWithBorder(
                        view.context,
                        name,
                        AppUtils2.instance.dp(size ?: 65f),
                        AppUtils2.instance.dp(13f)
                    )!!
                } else {
                    AvatarLoader.createAvatar(
                        view.context,
                        name,
                        AppUtils2.instance.dp(size ?: 65f)
                    )!!
                }
                view.hierarchy.setPlaceholderImage(drawable)
                view.hierarchy.setFailureImage(drawable)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        try {
            // The URL is always applied, with null passed as an empty string.
            view.setImageURI(url ?: "")
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }

    @JvmStatic
    fun setLetterAvatarOrImage(
        view: SimpleDraweeView?,
        url: String?,
        name: String?,
        size: Float?,
        bordered: Boolean?
    ) {
        if (view == null) {
            return
        }

        try {
            if (!name.isNullOrEmpty()) {
                // The polarity is the reverse of setLetterAvatar: only an explicit true adds a
                // border, and it is 10 dp.
                val drawable = if (bordered == true) {
                    AvatarLoader.createAvatarWithBorder(
                        view.context,
                        name,
                        AppUtils2.instance.dp(size ?: 65f),
                        AppUtils2.instance.dp(10f)
                    )!!
                } else {
                    AvatarLoader.createAvatar(
                        view.context,
                        name,
                        AppUtils2.instance.dp(size ?: 65f)
                    )!!
                }
                view.hierarchy.setPlaceholderImage(drawable)
                view.hierarchy.setFailureImage(drawable)
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        try {
            // A null or empty URL skips setImageURI, so the view keeps its current image or
            // controller.
            if (url != null && url.isNotEmpty()) view.setImageURI(url)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

    }
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @JvmStatic
    fun setVisibleFade(view: View, show: Boolean) {
        // Cancelling first stops a running fade. ViewPropertyAnimator runs withEndAction only when
        // an animation ends normally, so a cancelled hide does not later set GONE on a view that
        // is being shown again.
        view.animate().cancel()
        if (show && view.visibility == View.VISIBLE && view.alpha == 1f) {
            return
        }
        // The hide is skipped only when the view is already not VISIBLE (INVISIBLE or GONE) and
        // fully transparent.
        if (!show && view.visibility != View.VISIBLE && view.alpha == 0f) {
            return
        }
        if (show) {
            // The view becomes VISIBLE before the fade-in so the alpha change can be seen. Its
            // starting alpha is whatever it was left at.
            view.visibility = View.VISIBLE
            view.animate().setDuration(200).alpha(1f).start()
        } else {
            view.animate().setDuration(200).alpha(0f).withEndAction { hideAfterFade(view) }.start()
        }
    }

    @JvmStatic
    fun animateVisibility(view: View, show: Boolean) {
        view.animate().cancel()
        if (show && view.visibility == View.VISIBLE && view.alpha == 1f) {
            return
        }
        if (!show && view.visibility == View.GONE && view.alpha == 0f) {
            return
        }
        if (show) {
            view.visibility = View.VISIBLE
            // Showing starts 20 px above the view's place and slides down while fading in. Hiding
            // reverses this and ends in GONE. The early returns only match a fully settled VISIBLE
            // or GONE state.
            view.translationY = -20f
            view.animate().setDuration(200).translationY(0f).alpha(1f).start()
        } else {
            view.animate().setDuration(200).translationY(-20f).alpha(0f)
                .withEndAction { hideView(view) }.start()
        }
    }

    @JvmStatic
    fun animateVisibilityInvisible(view: View, show: Boolean) {
        view.animate().cancel()
        if (show && view.visibility == View.VISIBLE && view.alpha == 1f) {
            return
        }
        // Same as animateVisibility, except the hidden state is INVISIBLE, which keeps the view's
        // space in the layout.
        if (!show && view.visibility == View.INVISIBLE && view.alpha == 0f) {
            return
        }
        if (show) {
            view.visibility = View.VISIBLE
            view.translationY = -20f
            view.animate().setDuration(200).translationY(0f).alpha(1f).start()
        } else {
            view.animate().setDuration(200).translationY(-20f).alpha(0f)
                .withEndAction { setInvisible(view) }.start()
        }
    }

    @JvmStatic
    fun animateSlideVisibility(view: View, show: Boolean) {
        view.animate().cancel()
        if (show && view.visibility == View.VISIBLE && view.alpha == 1f) {
            return
        }
        if (!show && view.visibility == View.GONE && view.alpha == 0f) {
            return
        }
        if (show) {
            view.visibility = View.VISIBLE
            // Showing slides down from 200 px above. The translation uses a 300 ms duration and
            // the fade, started by a second animate() call, uses 200 ms. GONE is set only when the
            // 300 ms hide animation ends.
            view.translationY = -200f
            view.animate().setDuration(300).translationY(0f).start()
            view.animate().setDuration(200).alpha(1f).start()
        } else {
            view.animate().setDuration(200).alpha(0f).start()
            view.animate().setDuration(300).translationY(-200f).alpha(0f)
                .withEndAction { hideAfterSlide(view) }.start()
        }
    }

    fun expand(view: View, durationMs: Long = 300) {
        if (view.visibility == View.VISIBLE) {
            return
        }
        view.post { expandWhenLaidOut(view, durationMs) }
    }

    @JvmStatic
    private fun expandWhenLaidOut(view: View, durationMs: Long) {
        // A view with no ViewGroup parent is not expanded. If the parent has no width yet, or a
        // layout is still pending, measuring waits for the next global layout.
        val parent = view.parent as? ViewGroup ?: return
        if (parent.width > 0 && !parent.isLayoutRequested) {
            expandToMeasuredHeight(view, parent, durationMs)
        } else {
            parent.viewTreeObserver.addOnGlobalLayoutListener(
                ExpandOnLayoutListener(
                    parent,
                    view,
                    durationMs
                )
            )
        }
    }

    private fun expandToMeasuredHeight(
        view: View,
        parent: ViewGroup,
        durationMs: Long
    ) {
        // The view is measured at exactly the parent's width with unlimited height, to find its
        // natural wrapped height, for example 240 px for a block of text. If that height is 0,
        // nothing is shown and visibility is unchanged.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val totalHeight = view.measuredHeight
        if (totalHeight == 0) {
            return
        }
        // The height is set to 0 before the view becomes VISIBLE, so the first frame shows nothing
        // and the animator grows it from 0 to the measured height.
        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        ValueAnimator.ofInt(0, totalHeight).apply {
            addUpdateListener { applyExpandingHeight(view, it) }
            addUpdateListener { resetHeightWhenExpanded(view, it) }
            duration = durationMs
        }.start()
    }

    fun collapse(view: View, durationMs: Long = 300) {
        if (view.visibility != View.VISIBLE) {
            return
        }
        val animator = ValueAnimator.ofInt(view.measuredHeight, 0).apply {
            addUpdateListener { applyCollapsingHeight(view, it) }
            addUpdateListener { hideWhenCollapsed(view, it) }
            duration = durationMs
        }
        animator.start()
    }

    @JvmStatic
    private fun applyExpandingHeight(view: View, valueAnimator: ValueAnimator) {
        view.layoutParams.height = valueAnimator.animatedValue as Int
        view.requestLayout()
    }

    @JvmStatic
    private fun resetHeightWhenExpanded(view: View, animator: ValueAnimator) {
        // At the end the fixed height goes back to WRAP_CONTENT, so later content changes can
        // resize the view.
        if (animator.animatedFraction == 1f) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    @JvmStatic
    private fun applyCollapsingHeight(view: View, valueAnimator: ValueAnimator) {
        view.layoutParams.height = valueAnimator.animatedValue as Int
        view.requestLayout()
    }

    @JvmStatic
    private fun hideWhenCollapsed(view: View, animator: ValueAnimator) {
        // Restoring WRAP_CONTENT after GONE lets a later expand measure the natural height instead
        // of a stale 0.
        if (animator.animatedFraction == 1f) {
            view.visibility = View.GONE
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    @JvmStatic
    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    private fun setInvisible(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    private fun hideAfterSlide(view: View) {
        view.visibility = View.GONE
    }
        @JvmStatic
    private fun hideAfterFade(view: View) {
        view.visibility = View.GONE
    }
        @JvmStatic
    fun setProgressListener(view: ProgressView?, listener: ProgressView.Listener?) {
        // Both arguments must be non-null. Otherwise any existing listener is kept.
        if (listener != null && view != null) view.mListener = listener
    }

    private class ExpandOnLayoutListener(
        private val group: ViewGroup,
        private val view: View,
        private val durationMs: Long
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * The listener removes itself before expanding, so it runs once even though global layout
         * fires repeatedly.
         */
        override fun onGlobalLayout() {
            group.viewTreeObserver.removeOnGlobalLayoutListener(this)
            expandToMeasuredHeight(view, group, durationMs)
        }
    }
}
