package app.profile

import app.api.ApiService
import app.preferences.AppPreferences
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class ProfileNameUseCase : BaseUseCase<Any, Any?>() {


    override suspend fun execute(request: Any): Any? {
        return updateName(request as String)
    }

    suspend fun updateName(name: String): Any? {
        val result = ApiService.updateName(name).executeSuspend()
        // The name is stored only after the server accepts it.
        if (result.isChecked) {
            throw ApiException2(result.text)
        }
        // The new name is stored where the login stores the profile's name (MName); the session's
        // user name, which the requests send as "username", stays.
        AppPreferences.getInstance().setProfileName(name)

        return result.value
    }
}
