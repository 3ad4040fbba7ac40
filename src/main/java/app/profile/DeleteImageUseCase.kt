package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/** Removes a picture, by its name on the server, from the user's gallery. */
class DeleteImageUseCase : BaseUseCase<String, Any?>() {
    override suspend fun execute(params: String): Any? {
        val result = ApiService.deleteProfileGalleryPicture(params).executeSuspend()
        if (result.isChecked) throw ApiException2(result.text)
        return result.value
    }
}
