package app.media

import android.graphics.BitmapFactory
import android.net.Uri
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppFileUtils
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File

// Returns a scaled copy only when the image is larger than the requested size on both sides.
fun Uri.resize(size: MediaSize?): Uri {
    // The bitmap is decoded before the null-size check, and a failed decode throws here even when
    // no size was requested.
    val bitmap = Application.getInstance().contentResolver.openInputStream(this).use { BitmapFactory.decodeStream(it) }!!
    val target = size ?: return this
    // The original is kept if either side already fits. For example, an 800x600 image with a
    // 1000x500 target is left as is.
    if (bitmap.width <= target.width || bitmap.height <= target.height) return this
    return Uri.fromFile(File(AppUtils2.fileUtils.saveBitmap(bitmap, target.width, target.height, AppFileUtils.Type.Image.ordinal)!!))
}
