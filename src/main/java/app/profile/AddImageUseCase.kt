package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/** Adds an uploaded picture, by its name on the server, to the user's gallery at [Params.position]. */
class AddImageUseCase : BaseUseCase<AddImageUseCase.Params, Any?>() {
    data class Params(val position: Int, val imageName: String)

    override suspend fun execute(params: Params): Any? {
        val result = ApiService.addProfileGalleryPicture(params.imageName).executeSuspend()
        if (result.isChecked) throw ApiException2(result.text)
        return result.value
    }
}
