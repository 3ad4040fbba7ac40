package app.profile

import android.graphics.BitmapFactory
import android.net.Uri
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.util.utils.AppFileUtils
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Compresses a picked picture and hands it on as media for cropping and upload. */
class PrepareMediaUseCase : BaseUseCase<Uri, MediaData>() {
    override suspend fun execute(params: Uri): MediaData = withContext(Dispatchers.IO) {
        MediaData(AppUtils2.fileUtils.run { saveBitmap(BitmapFactory.decodeFile(getRealPath(params)), maxImageSize(), maxImageSize(), AppFileUtils.Type.Image.ordinal) })
    }
}
