/*
 * Uploads one media file for the current user and returns the resulting URL. The use case is set
 * up for parallel execution, so several uploads can run together.
 */
package app.profile

import app.helpers.UserSession
import app.media.resize
import app.upload.UploadManager
import app.upload.UploadManager.UploadResult
import errors.ApiException2
import ir.melvono.baham.ui.base.vm.UseCaseStrategyType
import ir.melvono.baham.util.utils.AppUtils2

class UploadMediaUseCase : app.paging.adapter.BaseUseCase<
        UploadMediaRequest,
        String>(strategy = UseCaseStrategyType.PARALLEL) {

    override suspend fun execute(request: UploadMediaRequest): String {
        // The Uri is resized to the requested size and then turned into a file path. A null at
        // either step throws before any upload starts.
        val stPath: String = AppUtils2.fileUtils.getRealPath(
            request.path?.resize(request.size)!!
        )!!

        // Sends a single path with the current user id. The remaining arguments are fixed to 0L,
        // nulls and false.
        val result = UploadManager.uploadFilesAsync(
            arrayListOf(stPath),
            request.type,
            UserSession.userId,
            0L,
            null,
            null,
            null,
            false,
            false
        ).executeSuspend()

        // Any result other than Success becomes an ApiException2 with no message.
        return when (result) {
            is UploadResult.Success -> result.url
            else -> throw ApiException2()
        }
    }
}
