/*
 * Loads remote images as circle-cropped bitmaps and recycles bitmaps in the background. loadBitmap
 * checks ImageCache first. On a miss it fetches and decodes through the Fresco pipeline, copies
 * the result, crops it with toCircle and stores the crop in ImageCache under the URL.
 * recycleDelayed posts work to the UI thread, which passes the list to scheduleRecycle, which runs
 * recycleBitmaps on AppUtils2.executor.
 */
package ir.melvono.baham.util.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.net.Uri
import app.api.RemoteCall
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.common.executors.CallerThreadExecutor
import helpers.ImageCache
import app.helpers.Logger
import com.facebook.imagepipeline.common.ResizeOptions
import ir.melvono.baham.util.Application
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber

/**
 * Helpers for bitmap loading, circle cropping and recycling.
 */
class BitmapUtils {

    companion object {
        fun create(): BitmapUtils = BitmapUtils()

        @JvmStatic
        fun scheduleRecycle(bitmaps: ArrayList<Bitmap?>) {
            // The list is read later on the executor thread, so changes the caller makes to it
            // afterwards affect what gets recycled.
            AppUtils2.executor.execute {
                recycleBitmaps(bitmaps)
            }
        }

        @JvmStatic
        fun recycleBitmaps(bitmaps: ArrayList<Bitmap?>) {
            // Null and already-recycled entries are skipped, and an exception from one recycle is
            // logged so the loop still reaches the rest.
            for (bitmap in bitmaps) {
                if (bitmap != null && !bitmap.isRecycled) {
                    try {
                        bitmap.recycle()
                    } catch (error: Exception) {
                        Logger.logException(error)
                    }
                }
            }
        }
    }

    fun loadBitmap(url: String, size: Int?): RemoteCall<Bitmap?> = RemoteCall {
        withContext(Dispatchers.IO) {
            // The continuation is resumed once in each case: with a cached bitmap, with a new
            // circle bitmap, or with null for an empty URL, a failure or a finished source without
            // a bitmap.
            suspendCancellableCoroutine<Bitmap?> { cont ->
                if (url.isNotEmpty()) {
                    // A cache hit makes no request, and what it returns is the circle-cropped
                    // bitmap stored below.
                    ImageCache.get(url)?.let { cachedBitmap ->
                        cont.resume(cachedBitmap, null)
                        return@suspendCancellableCoroutine
                    }

                    val baseRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    // A non-null size asks Fresco to downscale to a size-by-size box, so 128 gives
                    // ResizeOptions(128, 128).
                    val finalRequest = if (size != null) {
                        baseRequest.setResizeOptions(ResizeOptions(size, size)).build()
                    } else {
                        baseRequest.build()
                    }

                    val dataSource = Fresco.getImagePipeline().fetchDecodedImage(finalRequest, Application.getContext())
                    dataSource.subscribe(object : BaseBitmapDataSubscriber() {
                        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                            dataSource.close()
                            cont.resume(null, null)
                        }

                        override fun onNewResultImpl(bitmap: Bitmap?) {
                            // Intermediate results are ignored, and the data source is closed in
                            // each terminal case.
                            if (dataSource.isFinished && bitmap != null) {
                                // The bitmap given to this callback stays owned by Fresco and is
                                // released when the data source closes, so it is copied first.
                                val safeBitmap = Bitmap.createBitmap(bitmap)
                                val cachedBitmap = ImageCache.put(url, safeBitmap.toCircle())
                                dataSource.close()
                                cont.resume(cachedBitmap, null)
                            } else if (dataSource.isFinished) {
                                dataSource.close()
                                cont.resume(null, null)
                            }
                        }
                    }, CallerThreadExecutor.getInstance())
                } else {
                    cont.resume(null, null)
                }
            }
        }
    }

    /**
     * Converts a bitmap to a circled bitmap using the minimum of width/height.
     */
    fun Bitmap?.toCircle(): Bitmap? {
        val source = this ?: return null

        val width = source.width
        val height = source.height
        // x is half the height and y is half the width, so the circle is centred at (width/2,
        // height/2). For 200x100 the centre is (100, 50) and the radius is 50.
        val x = height / 2
        val y = width / 2
        val radius = min(x.toDouble(), y.toDouble()).toInt()
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { isAntiAlias = true }

        Canvas(output).apply {
            drawARGB(0, 0, 0, 0)
            paint.style = Paint.Style.FILL
            drawCircle(y.toFloat(), x.toFloat(), radius.toFloat(), paint)
            // SRC_IN keeps source pixels only where the circle was drawn, and everything outside
            // it stays transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            drawBitmap(source, 0f, 0f, paint)
        }
        return output
    }

    /**
     * Recycles the given bitmaps on a background queue after a short delay.
     */
    fun recycleDelayed(bitmaps: ArrayList<Bitmap?>?) {
        if (bitmaps.isNullOrEmpty()) return
        AppUtils2.instance.runOnUiThread({ scheduleRecycle(bitmaps) }, 36)
    }
}
