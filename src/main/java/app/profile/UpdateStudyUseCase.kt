package app.profile

import app.api.ApiService
import app.paging.adapter.BaseUseCase
import errors.ApiException2

/** Saves the field of study shown on the profile; the grade is not edited here. */
class UpdateStudyUseCase : BaseUseCase<String, Any?>() {
    override suspend fun execute(params: String): Any? {
        val result = ApiService.setProfileStudy(null, params).executeSuspend()
        if (result.isChecked) throw ApiException2(result.text)
        return result.value
    }
}
