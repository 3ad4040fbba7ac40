/*
 * Uploads a profile image by its string reference and returns the response value. Only index 0
 * also updates the stored display name.
 */
package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import app.preferences.AppPreferences
import errors.ApiException2

class ImageReorderUseCase : BaseUseCase<Any, Any?>() {

    data class Request(val index: Int, val newImage: String)

    override suspend fun execute(request: Any): Any? {
        return reorderImage(request  as  Request)
    }

    suspend fun reorderImage( request: Request):  Any? {
        val result = ApiService.uploadFile(request.newImage).executeSuspend()
        if (result.isChecked) {
            throw ApiException2(result.text)
        }
        // Update local state
        if (request.index == 0) {
            AppPreferences.getInstance().setDisplayName(request.newImage)
        }
        return result.value
    }
}
