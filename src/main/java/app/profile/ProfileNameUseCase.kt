package app.profile

import app.api.ApiService
import app.helpers.UserSession
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class ProfileNameUseCase : BaseUseCase<Any, Any?>() {


    override suspend fun execute(request: Any): Any? {
        return updateName(request as String)
    }

    suspend fun updateName(name: String): Any? {
        val result = ApiService.updateName(name).executeSuspend()
        // The session token is updated only after the server accepts the name.
        if (result.isChecked) {
            throw ApiException2(result.text)
        }
        // The new name is stored as the session's user name.
        UserSession.userName = name

        return result.value
    }
}
