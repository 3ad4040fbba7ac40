package app.sticker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.AsyncTask
import ir.melvono.baham.ui.imageeditor.ImageEditorActivity

/**
 * Draws a sticker into a copy of the editor's bitmap off the main thread. The matrix handed to
 * [drawSticker] maps the editor view's coordinates onto the bitmap, so a sticker placed on the
 * screen lands on the same spot of the picture.
 */
abstract class StickerRenderTask(activity: ImageEditorActivity) : AsyncTask<Bitmap, Void, Bitmap>() {

    private val unifiedMatrix = Matrix().also { activity.mainImage.imageViewMatrix.invert(it) }

    abstract fun drawSticker(canvas: Canvas, unifiedMatrix: Matrix)

    abstract fun onRendered(result: Bitmap)

    override fun doInBackground(vararg params: Bitmap): Bitmap {
        val result = params[0].copy(Bitmap.Config.ARGB_8888, true)
        drawSticker(Canvas(result), unifiedMatrix)
        return result
    }

    override fun onPostExecute(result: Bitmap) = onRendered(result)
}
