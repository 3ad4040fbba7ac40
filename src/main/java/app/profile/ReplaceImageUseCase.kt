/*
 * Asks the API to replace one profile gallery picture with another and returns the response's
 * value. A checked response counts as failure and is thrown with the response text as its message.
 * On success, index 0 also stores newImage in app preferences.
 */
package app.profile

import app.api.ApiService
import app.preferences.AppPreferences
import errors.ApiException2

class ReplaceImageUseCase(

) : app.paging.adapter.BaseUseCase<
        ReplaceImageUseCase.Request,
        Any?>() {

    data class Request(
        val oldImage: String,
        val newImage: String,
        val index: Int
    )

    override suspend fun execute(request: Request): Any? {
        val result = ApiService.replaceProfileGalleryPicture(
            oldImage = request.oldImage,
            newImage = request.newImage
        ).executeSuspend()

        if (result.isChecked) {
            throw ApiException2(message = result.text)
        } else {
            // Only the first gallery slot updates preferences, and other indexes just return the
            // value.
            if (request.index==0)
            AppPreferences.getInstance().setDisplayName(request.newImage)
            return result.value
        }
    }
}
