package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/** Sets the profile cover to an uploaded picture, by its name on the server. */
class UpdateCoverUseCase : BaseUseCase<String, Any?>() {
    override suspend fun execute(params: String): Any? {
        val result = ApiService.setUserCover(params).executeSuspend()
        if (result.isChecked) throw ApiException2(result.text)
        return result.value
    }
}
