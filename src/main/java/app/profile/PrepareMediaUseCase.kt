package app.profile

import android.net.Uri
import app.paging.adapter.BaseUseCase
import ir.melvono.baham.ui.conversation.channel.classes.MediaData
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Compresses a picked picture and hands it on as media for cropping and upload. */
class PrepareMediaUseCase : BaseUseCase<Uri, MediaData>() {
    override suspend fun execute(params: Uri): MediaData = withContext(Dispatchers.IO) {
        MediaData(AppUtils2.instance.getCompressedImagePath(Application.getInstance(), AppUtils2.fileUtils.getRealPath(params)))
    }
}
