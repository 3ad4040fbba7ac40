package ir.melvono.baham.tools.cropiwa

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import cropper.ImageCropper
import ir.melvono.baham.model.PhonePhoto
import ir.melvono.baham.tools.cropiwa.config.ImageConfig
import overlay.OverlaySettings
import overlay.SettingsListener
import shapes.BitmapFilter
import shapes.RectHighlight

/**
 * Shows an image fitted into the view (at the scale of [configureImage]) with a crop area over it,
 * in the aspect ratio, scale and shape of [cropConfig]; the area can be dragged across the image.
 * Outside the area the image is dimmed.
 */
class FullCropIwaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs), SettingsListener, ImageCropper.ResultListener {

    fun interface CropSaveCompleteListener {
        fun onCroppedRegionSaved(bitmapUri: Uri)
    }

    /** Told when every photo of a post has been cropped and saved (SendMediaFragment.cropAndSavePhotos). */
    fun interface CropListener {
        fun onCropped(data: MutableList<PhonePhoto>)
    }

    private val settings = OverlaySettings()
    private val imageConfig = ImageConfig { refresh() }
    private var bitmap: Bitmap? = null
    private val imageRect = RectF()
    private val cropRect = RectF()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private var saveListener: CropSaveCompleteListener? = null
    private var lastX = 0f
    private var lastY = 0f

    init {
        settings.addListener(this)
        settings.setCropShape(RectHighlight(settings))
    }

    fun cropConfig(): OverlaySettings = settings

    fun configureImage(): ImageConfig = imageConfig

    /** Lays the image and the crop area out again and redraws them. */
    fun refresh() {
        layoutCrop()
        invalidate()
    }

    fun setImage(bitmap: Bitmap) {
        this.bitmap = bitmap
        layoutCrop()
        invalidate()
    }

    /** The filter of the crop shape, applied to the cropped bitmap. */
    fun getMask(): BitmapFilter = settings.cropShape.createFilter()

    /** The crop area as parts (0..1) of the image's width and height. */
    fun getCropArea(): RectF {
        if (imageRect.isEmpty) return RectF(0f, 0f, 1f, 1f)
        return RectF(
            (cropRect.left - imageRect.left) / imageRect.width(),
            (cropRect.top - imageRect.top) / imageRect.height(),
            (cropRect.right - imageRect.left) / imageRect.width(),
            (cropRect.bottom - imageRect.top) / imageRect.height()
        )
    }

    /** Told of each crop the shared [ImageCropper] saves while this view is attached. */
    fun setCropSaveCompleteListener(listener: CropSaveCompleteListener?) {
        saveListener = listener
        if (listener != null) ImageCropper.getInstance().addListener(this)
        else ImageCropper.getInstance().removeListener(this)
    }

    override fun onCropped(destination: Uri) {
        saveListener?.onCroppedRegionSaved(destination)
    }

    override fun onCropFailed(error: Throwable) {
        error.printStackTrace()
    }

    override fun onSettingsChanged() {
        layoutCrop()
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ImageCropper.getInstance().removeListener(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutCrop()
    }

    /**
     * Fits the image into the view at the image scale, then centres the largest area of the aspect
     * ratio, scaled.
     */
    private fun layoutCrop() {
        val b = bitmap
        if (b == null || width == 0 || height == 0) {
            imageRect.setEmpty()
            cropRect.setEmpty()
            return
        }
        val scale = minOf(width / b.width.toFloat(), height / b.height.toFloat()) * imageConfig.getScale()
        val iw = b.width * scale
        val ih = b.height * scale
        imageRect.set((width - iw) / 2f, (height - ih) / 2f, (width + iw) / 2f, (height + ih) / 2f)
        val ratio = settings.aspectRatio.ratio
        var cw = imageRect.width()
        var ch = cw / ratio
        if (ch > imageRect.height()) {
            ch = imageRect.height()
            cw = ch * ratio
        }
        cw *= settings.cropScale
        ch *= settings.cropScale
        cropRect.set(
            imageRect.centerX() - cw / 2f, imageRect.centerY() - ch / 2f,
            imageRect.centerX() + cw / 2f, imageRect.centerY() + ch / 2f
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        if (imageRect.isEmpty) return
        canvas.drawBitmap(b, null, imageRect, bitmapPaint)
        val layer = canvas.saveLayer(null, null)
        canvas.drawColor(settings.overlayColor)
        settings.cropShape.drawHighlight(canvas, cropRect)
        canvas.restoreToCount(layer)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (cropRect.isEmpty) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // The area moves with the finger but never leaves the image.
                val dx = (event.x - lastX).coerceIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
                val dy = (event.y - lastY).coerceIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
                cropRect.offset(dx, dy)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        return true
    }
}
