/*
 * Shows a horizontally swipeable strip of images (one drawable resource, or a list of image URLs),
 * sized so its height follows the width and an aspect ratio, with a dot indicator drawn on top
 * when there are two or more pages. Callers pick a mode with setImageResource or
 * setImagesUri/applyImages; these replace the shared state (images, imagesRes, paddings) that
 * onMeasure and ImageAdapter read. Each bind starts a Fresco load and a separate fetch of a small
 * thumbnail that Blurry blurs into the page background. Decoded sizes flow back through the
 * controller listener into the static ratio cache and per-page paddings, and requestLayout then
 * lets onMeasure re-derive the height.
 */
package ir.melvono.baham.tools.slider

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.facebook.datasource.DataSource
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder

import app.helpers.MultiTapTouchListener
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.image.ImageInfo
import android.widget.ImageView
import jp.wasabeef.blurry.Blurry
import app.ui.indicator.RectDotIndicatorDrawable
import ir.melvono.baham.R
import ir.melvono.baham.util.utils.AppUtils2
import app.ui.viewext.getColorCompat

import java.util.WeakHashMap

/**
 * FrameLayout whose only child is a ViewPager2, since setupViewPager removes all other views;
 * onLayout places just that pager and the indicator rect.
 */
@Suppress("unused")
class ImageSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Read in bind: when true, pages get a multi-tap touch listener instead of a click listener;
     * it only affects pages bound after it changes.
     */
    var initOnTouch = false
    /**
     * Upper bound on ratioCache entries kept by putRatio.
     */
    private val maxCacheCount = 20
    /**
     * Set once by updateSize on the first dispatchDraw; after that onMeasure keeps measuredWidth
     * and measuredHeight current.
     */
    private var layoutDone = false
    private var measuredWidth = 0
    private var measuredHeight = 0
    /**
     * Three indicator colours passed to RectDotIndicatorDrawable; the last two are replaced from
     * resources in the first init block.
     */
    private var overlayColorA = Color.WHITE
    private var overlayColorB = Color.LTGRAY
    private var overlayColorC = Color.LTGRAY
    private val viewPager = ViewPager2(context, attrs, defStyleAttr)
    private var adapter: ImageAdapter? = null
    private var overlayDrawable: RectDotIndicatorDrawable? = null
    /**
     * When true, onFinalImageSet lifts the decoded ratio to at least 0.8 and computes padding from
     * the raw ratio.
     */
    private var isSingleImage = false
    /**
     * When true, decoded image sizes do not rewrite images or ratioCache, and onMeasure ignores
     * cached ratios for the first image.
     */
    var preventChangeAspectRatio = false
    private var scaleType: ScalingUtils.ScaleType? = null
    private var imageController: ImageLoadListener? = null
    var imageClickListener: ImageClickListener? = null
    var imageTouchListener: ImageTouchCallback? = null
    var loadingDelegate: View? = null
    var draweeController: DraweeController? = null
    /**
     * Must be non-empty for loadBlurredBackground to do anything; it is passed to the thumbnail
     * URL builder.
     */
    var hashKey: String = ""
    val enableBlur = true;
    /**
     * URL mode data: each entry pairs an image URL with its aspect ratio (width / height).
     */
    var images = arrayOf<Pair<String, Float>>()
    /**
     * Maps a full image URL to a low-resolution URL that bind shows first while the full image
     * loads.
     */
    var lowImages = hashMapOf<String,String>();
    /**
     * Resource mode data: a drawable id and its aspect ratio; an id above 0 means resource mode,
     * which overrides images everywhere.
     */
    var imagesRes = Pair(0, 0.6f)
    /**
     * Horizontal padding remembered per position, so a rebound page gets its pillarbox padding
     * back before its image finishes loading.
     */
    var paddings = arrayOf<Int>();

    init {
        overlayColorB = getColorCompat(context, R.color.androidx_core_secondary_text_default_material_light)
        overlayColorC = getColorCompat(context, R.color.dark_shade)
        setupViewPager()
    }

    /**
     * This property is initialized after the first init block runs, which is why the registration
     * below sits in a second init block placed after it.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            // The indicator is painted in dispatchDraw rather than being a child view, so
            // invalidate is needed to repaint it at the new position.
            overlayDrawable?.setPosition(viewPager.currentItem, 0f)

            invalidate()


        }
    }

    init {
        // Kotlin runs initializers in textual order, so registering here, after pageChangeListener
        // is declared, avoids passing a null callback.
        viewPager.registerOnPageChangeCallback(pageChangeListener)
        // Keeps one page on each side created and bound, so neighbours start their image and blur
        // loads before they are swiped in.
        viewPager.offscreenPageLimit = 1
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!layoutDone) updateSize()
        super.dispatchDraw(canvas)
        // Drawn after the children so the indicator sits above the pages.
        drawOverlay(canvas)
    }

    /**
     * Finds the first page by the tag bind sets: the Pair's toString when images is empty,
     * otherwise the first URL; returns null when that page is not currently attached.
     */
    val imageView: SimpleDraweeView? get() = viewPager.findViewWithTag<SimpleDraweeView>(if (images.isEmpty()) imagesRes.toString() else images[0].first)

    fun setImageController(imageController: ImageLoadListener?) {
        this.imageController = imageController
    }

    /**
     * Adds a blurred background to the shared static cache, creating it on first use, and trims it
     * to blurCacheCount entries.
     */
    private fun putBitmap(s: String, drawable: BitmapDrawable) {
        try {
            if (bitmapCache == null) {
                bitmapCache = WeakHashMap()
            }
            bitmapCache!![s] = drawable
            val size = bitmapCache!!.size
            if (size > blurCacheCount) {
                val remove = arrayListOf<String>()
                // Removes the first size − blurCacheCount keys in the map's iteration order, never
                // the key just added; e.g. 3 entries with a limit of 2 drop the one at index 0
                // unless it is s.
                bitmapCache?.keys?.forEachIndexed { index, key ->
                    if (key != s && index < size - blurCacheCount)
                        remove.add(key)
                }
                remove.forEach {
                    bitmapCache?.remove(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same trimming as putBitmap with a limit of maxCacheCount: at 21 entries the key at index 0
     * in iteration order is removed, even if it is the one just stored.
     */
    private fun putRatio(s: String, f: Float) {
        ratioCache[s] = f
        val size = ratioCache.size
        if (size > maxCacheCount) {
            val remove = arrayListOf<String>()
            ratioCache.keys.forEachIndexed { index, key ->
                if (index < size - (maxCacheCount ))
                    remove.add(key)
            }
            remove.forEach {
                ratioCache.remove(it)
            }
        }
    }

    private fun drawOverlay(canvas: Canvas) {
        overlayDrawable?.draw(canvas)
    }

    private fun updateSize() {
        measuredWidth = width
        measuredHeight = height
        layoutDone = true
    }

    private fun updateOverlay() {
        // Fewer than two URL images (including resource mode, where images is empty) means no
        // indicator; otherwise it is created once and only its count changes later.
        if (images.size < 2) overlayDrawable = null
        else if (overlayDrawable == null) overlayDrawable = RectDotIndicatorDrawable(
            RectF(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat()
            ), overlayColorA, overlayColorB, overlayColorC
        )
        overlayDrawable?.setCount(images.size)
    }

    private fun setupViewPager() {
        // Leaves the pager as the only child, which onLayout relies on since it lays out nothing
        // else.
        removeAllViews()
        viewPager.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(viewPager)
        if (adapter == null) adapter = ImageAdapter(context)
        // The adapter is attached only once, so later calls reuse it.
        if (viewPager.adapter == null) viewPager.adapter = adapter
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the fallback (fallback 900, limit 600 gives
     * 600), and UNSPECIFIED keeps the fallback.
     */
    private fun resolveMeasuredSize(fallback: Int, spec: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        val size = MeasureSpec.getSize(spec)
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> fallback.coerceAtMost(size)
            else -> fallback
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The indicator rect is kept in local coordinates covering the whole slider;
        // super.onLayout is not called, so only the pager is placed.
        overlayDrawable?.rect?.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        viewPager.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Ratio comes from the resource when in resource mode, 1 when there are no images, the
        // cached decoded ratio of the first image unless preventChangeAspectRatio is set, and
        // otherwise the first image's stored ratio.
        val ar = if (imagesRes.first > 0) imagesRes.second
        else if (images.isEmpty()) 1f
        else if (ratioCache.containsKey(images[0].first) && !preventChangeAspectRatio) ratioCache[images[0].first]!!
        else images[0].second
        // E.g. width 1080 with ratio 1.5 gives a height of 720.
        val childHeight = (width / ar).toInt()
        setMeasuredDimension(
            resolveMeasuredSize(width, widthMeasureSpec),
            resolveMeasuredSize(childHeight, heightMeasureSpec)
        )
        // The pager always gets the exact derived height, even when the slider's own height was
        // clamped by an AT_MOST or EXACTLY spec.
        viewPager.measure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
        )
        measuredHeight = childHeight
        measuredWidth = width
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebinds every page so padding and minimum-height calculations in onFinalImageSet use the
        // new width and height.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sets a blurred copy of a small thumbnail as the page's background, from the static cache
     * when present; otherwise it fetches the thumbnail and the subscriber applies it later.
     */
    fun loadBlurredBackground(
        self: SimpleDraweeView,
        url: String
    ) {

        try {

            val context = self.context ?: return
            // With an empty URL or hashKey nothing changes, so the view keeps whatever background
            // it already had.
            if (url.isNotEmpty() && hashKey.isNotEmpty()) {
                val cachedBitmap = bitmapCache?.get(url)
                if (cachedBitmap != null) {
                    self.background = cachedBitmap
                    return
                }
                val thumbUrl = AppUtils2.appUtils.makeThumbnailUrl(hashKey, url, 80, true)
                // Cleared first so a recycled page does not show the previous page's blur while
                // the new thumbnail loads.
                self.background = null
                val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(thumbUrl)).setProgressiveRenderingEnabled(true).build()
                val imagePipeline = Fresco.getImagePipeline()
                val dataSource = imagePipeline.fetchDecodedImage(imageRequest, this)
                // Results are delivered on the UI thread, which the subscriber needs because it
                // sets the view's background.
                dataSource.subscribe(
                    BlurredBitmapSubscriber(
                        dataSource,
                        context,
                        self,
                        slider = this,
                        url
                    ), UiThreadImmediateExecutorService.getInstance()
                )
            }

        } catch (e: Throwable) {
            // Any failure, including running out of memory while decoding, is logged and the page
            // simply has no blurred background.
            try {
                System.gc()
            } catch (e: Exception) {
            }
            e.printStackTrace()
        }
    }

    fun setImageResource(
        @DrawableRes resource: Int,
        singleImage: Boolean = false,
        aspectRatio: Float = 0f,
        preventChangeAspectRatio: Boolean = false
    ) {
        images = arrayOf()
        // An explicit ratio above 0 wins and is the only case that updates
        // preventChangeAspectRatio; otherwise an existing resource ratio is kept, else 1.
        val ar = if (aspectRatio > 0) {
            this.preventChangeAspectRatio = preventChangeAspectRatio
            aspectRatio
        } else if (imagesRes.first > 0) imagesRes.second else 1f
        // A positive resource id switches every reader to resource mode, so the adapter reports a
        // single page.
        imagesRes = Pair(resource, ar)
        isSingleImage = singleImage
        try {
            adapter?.notifyDataSetChanged()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // With images cleared this drops the indicator.
        updateOverlay()
        invalidate()
    }

    /**
     * A null URI becomes a single empty-string entry, so the slider still shows one page.
     */
    fun setImagesUri(
        uri: String?,
        singleImage: Boolean = false,
        aspectRatio: Float = 0f,
        preventChangeAspectRatio: Boolean = false
    ) = applyImages(arrayOf(uri ?: ""), singleImage, aspectRatio, preventChangeAspectRatio)

    /**
     * Bind applies this value to every page, falling back to CENTER_CROP when it was never set.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setActualImageScaleType(scaleType: ScalingUtils.ScaleType) {
        this.scaleType = scaleType
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Both caches are static, so every slider instance shares the blurred backgrounds and the
         * decoded ratios.
         */
        @JvmField
        var bitmapCache: WeakHashMap<String, BitmapDrawable>? = null
        val ratioCache = WeakHashMap<String, Float>()
    }

    /**
     * Switches to URL mode with the given images and asks for a new layout, since the height
     * depends on the first image's ratio.
     */
    fun applyImages(
        images: Array<String>,
        singleImage: Boolean,
        aspectRatio: Float,
        preventChangeAspectRatio: Boolean
    ) {
        // A ratio of 0 or less means unknown, so 1 is used and preventChangeAspectRatio keeps its
        // previous value.
        val ar = if (aspectRatio > 0) {
            this.preventChangeAspectRatio = preventChangeAspectRatio
            aspectRatio
        } else 1f
        // A ratio already cached from an earlier decode of the same URL beats the caller's ratio.
        this.images = Array(images.size) {
            Pair(
                images[it],
                if (ratioCache.containsKey(images[it])) ratioCache[images[it]]!! else ar
            )
        }
        // Sized to the new list so the paddings stored by onFinalImageSet line up with positions;
        // writes from an older, longer list are dropped there.
        paddings = Array(images.size) {
            0
        }
        // Resets the resource id to 0 so onMeasure and the adapter read images instead of the
        // resource.
        imagesRes = Pair(0, 1f)
        isSingleImage = singleImage
        adapter?.notifyDataSetChanged()
        updateOverlay()
        requestLayout()
    }


    /**
     * Receives the decoded thumbnail for one page, blurs it and hands it to setBlurredBackground;
     * it also closes the data source it was given.
     */
    internal class BlurredBitmapSubscriber constructor(private val dataSource: DataSource<*>, private val context: Context, val view: SimpleDraweeView, val slider: ImageSlider, private val url: String) : BaseBitmapDataSubscriber() {

        private fun setBlurredBackground(
            slider: ImageSlider,
            url: String,
            view: SimpleDraweeView,
            drawable: BitmapDrawable
        ) {
            // The blur is cached even in resource mode, but applied only while URL images are
            // shown and the page still shows this URL.
            slider.putBitmap(url, drawable)
            // The tag check skips views that were recycled to another URL before the blur
            // finished.
            if (slider.images.isNotEmpty() && view.tag == url)
                view.background = drawable
        }

        /**
         * Nothing is set on failure; the page keeps the null background set before the fetch.
         */
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            dataSource.close()
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {
            try {
                // Progressive intermediate results are ignored; only the finished bitmap is
                // blurred.
                if (dataSource.isFinished && bitmap != null) {
                    // Blurry writes into a throwaway ImageView, and its drawable is taken as the
                    // BitmapDrawable to cache and show.
                    val blurred = ImageView(context)
                    Blurry.with(context).radius(30).from(bitmap).into(blurred)
                    setBlurredBackground(slider, url, view, blurred.drawable as BitmapDrawable)
                }
            } catch (e: Throwable) {
                // Any failure, including the drawable not being a BitmapDrawable, is logged and no
                // background is set.
                try {
                    System.gc()
                } catch (e: Exception) {
                }
                e.printStackTrace()
            } finally {
                // Once the final result has arrived, the data source is closed whether or not the
                // blur succeeded.
                if (dataSource.isFinished) {
                    dataSource.close()
                }
            }
        }


    }

    /**
     * Limit on cached blurred backgrounds enforced by putBitmap.
     */
    val blurCacheCount = 2


    /**
     * Builds one SimpleDraweeView page per image and reads the slider's mode fields directly on
     * every bind.
     */
    inner class ImageAdapter(private val context: Context) :
        RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {
        /**
         * Floor applied to decoded aspect ratios before they are stored or used for padding.
         */
        private val minAspectRatio = 0.6f
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val simpleDraweeView = SimpleDraweeView(context)
            simpleDraweeView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Bind always replaces this with scaleType or CENTER_CROP.
            simpleDraweeView.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_Y)
            return ImageViewHolder(simpleDraweeView)
        }

        /**
         * Resource mode always shows exactly one page.
         */
        override fun getItemCount(): Int {
            return if (imagesRes.first > 0) 1 else images.size
        }


        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class ImageViewHolder internal constructor(val imageView: SimpleDraweeView) :
            RecyclerView.ViewHolder(imageView) {


            fun bind(position: Int) {
                // Each bind resets scale type and padding, since pages are recycled between
                // positions.
                imageView.hierarchy.setActualImageScaleType(scaleType ?: ScalingUtils.ScaleType.CENTER_CROP)
                imageView.setPadding(0, 0, 0, 0)
                val uri: Uri
                val tag: String
                // Resource mode builds a res URI from the drawable id; URL mode prefers a cached
                // decoded ratio over the stored one.
                if (imagesRes.first > 0) {
                    imageView.setAspectRatio(imagesRes.second)
                    tag = imagesRes.toString()
                    uri = Uri.Builder().scheme("res")
                        .path(imagesRes.first.toString())
                        .build()
                } else {
                    imageView.setAspectRatio(
                        if (ratioCache.containsKey(images[position].first)) ratioCache[images[position].first]!!
                        else images[position].second
                    )
                    tag = images[position].first
                    uri = Uri.parse(images[position].first)
                }
                // The tag lets the imageView getter find this page and lets the blur subscriber
                // check the view still shows the same URL.
                imageView.tag = tag

                if (enableBlur)
                    loadBlurredBackground(imageView, uri.toString())
                val imagePipeline = Fresco.newDraweeControllerBuilder()
                // With a low-res URL both requests go on the builder and the old controller is
                // reused; otherwise setUri is applied after the listener.
                val hasLow = lowImages.containsKey(uri.toString())
                if (hasLow) {
                    imagePipeline.setOldController(imageView.controller)
                    imagePipeline.setLowResImageRequest(ImageRequest.fromUri(lowImages[uri.toString()]))
                    imagePipeline.setImageRequest(ImageRequest.fromUri(uri))
                }
                imagePipeline.setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    // On failure the page loses its padding and the shared loading view is hidden
                    // before the load listener is told.
                    override fun onFailure(id: String, throwable: Throwable) {
                        super.onFailure(id, throwable)
                        imageView.setPadding(0, 0, 0, 0)
                        loadingDelegate?.visibility = View.GONE
                        imageController?.onLoadingFailed(position, id, throwable)
                    }

                    // Turns the decoded size into a clamped ratio, stores it, and works out the
                    // side padding that centres a narrower image.
                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        var padding: Int = 0
                        if (imageInfo != null) {
                            var aspectRatio =
                                imageInfo.width.toFloat() / imageInfo.height.toFloat()
                            // E.g. 600×1200 gives 0.5; a single image lifts it to 0.8, otherwise
                            // the 0.6 floor applies.
                            if (isSingleImage) aspectRatio = aspectRatio.coerceAtLeast(0.8f)
                            if (aspectRatio < minAspectRatio) aspectRatio = minAspectRatio
                            // The request's source URI is matched against image URLs, so entries
                            // with the same URL get the new ratio.
                            val sourceUri =
                                (imageInfo.extras["uri_source"] as? Uri)?.toString()
                            if (!preventChangeAspectRatio) {
                                images.forEachIndexed { index, pair ->
                                    if (pair.first == sourceUri) {
                                        images[index] = Pair(images[index].first, aspectRatio)
                                    }
                                }
                                // Padding is only computed for multi-image sliders or single-image
                                // mode; other cases keep 0.
                                if (images.size > 1 || isSingleImage) {
                                    val imageAspectRatio =
                                        if (isSingleImage) imageInfo.width.toFloat() / imageInfo.height.toFloat()
                                        else aspectRatio
                                    // The box height is this image's own height when it is the
                                    // first page, otherwise the first image's cached height,
                                    // otherwise the slider's current height.
                                    val imageHeight =
                                        if (images[0].first == sourceUri && !isSingleImage) {
                                            (width / imageAspectRatio).toInt()
                                        } else {
                                            if (ratioCache.containsKey(images[0].first))
                                                (width.toFloat() / ratioCache[images[0].first]!!).toInt()
                                            else {
                                                height
                                            }
                                        }
                                    // E.g. width 1080, first-image ratio 1.5 gives height 720; an
                                    // image of ratio 0.6 spans 432, so padding is (1080 − 432) / 2
                                    // = 324 per side.
                                    padding =
                                        ((width - (imageHeight * imageAspectRatio).toInt()) / 2)
                                    // A lone image never gets negative padding; with several
                                    // images a wider image can produce a negative value.
                                    if (images.size == 1)
                                        padding = 0.coerceAtLeast(padding)
                                }
                                // A missing source URI is cached under the empty key.
                                putRatio(sourceUri ?: "", aspectRatio)
                            }
                        }
                        imageView.setPadding(padding, 0, padding, 0)
                        // An index past the end of paddings, possible after the list changes
                        // mid-load, is ignored.
                        try {
                            paddings[position] = padding
                        } catch (e: Exception) {
                        }
                        // Keeps the page at least as tall as the slider currently is.
                        imageView.minimumHeight = height
                        loadingDelegate?.visibility = View.GONE
                        // Lets onMeasure pick up the ratio just cached for the first image.
                        requestLayout()
                        imageController?.onLoadingDone(position, id, imageInfo, animatable)
                    }
                });
                if (!hasLow)
                    imagePipeline.setUri(uri)
                imageView.controller = imagePipeline.build()

                // Restores the padding remembered for this position; positions without an entry
                // get 0.
                imageView.setPadding(paddings.getOrElse(position) { 0 }, 0, paddings.getOrElse(position) { 0 }, 0)
                // Touch mode sends a multi-tap to onImageTap and a single tap to onImageLongPress;
                // otherwise a plain click goes to imageClickListener.
                if (initOnTouch)
                    imageView.setOnTouchListener(object : MultiTapTouchListener() {
                        override fun onMultiTap(v: View) {

                            imageTouchListener?.onImageTap(
                                images,
                                this@ImageViewHolder.absoluteAdapterPosition,
                                this@ImageViewHolder.imageView
                            )

                        }

                        override fun onSingleTap(v: View) {

                            imageTouchListener?.onImageLongPress(
                                images,
                                this@ImageViewHolder.absoluteAdapterPosition,
                                this@ImageViewHolder.imageView
                            )

                        }
                    })
                else imageView.setOnClickListener {
                    imageClickListener?.onImageClick(
                        images,
                        absoluteAdapterPosition,
                        imageView
                    )
                }
            }

        }

    }

    /**
     * Told for each page load with its adapter position and the controller id.
     */
    interface ImageLoadListener {
        fun onLoadingDone(position: Int, id: String?, imageInfo: ImageInfo?, animatable: Animatable?)
        fun onLoadingFailed(position: Int, i: String?, throwable: Throwable?)
    }

    /**
     * Receives the whole images array, the tapped position and the page view.
     */
    interface ImageClickListener {
        fun onImageClick(
            images: Array<Pair<String, Float>>,
            position: Int,
            view: SimpleDraweeView?
        )


    }

    /**
     * Both callbacks get the whole images array and the page position, as in ImageClickListener.
     */
    interface ImageTouchCallback {
        fun onImageTap(
            images: Array<Pair<String, Float>>,
            position: Int,
            view: SimpleDraweeView?
        )

        fun onImageLongPress(
            images: Array<Pair<String, Float>>,
            position: Int,
            view: SimpleDraweeView?
        )
    }


}
