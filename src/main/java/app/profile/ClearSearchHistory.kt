package app.profile

import app.api.ApiService
import app.preferences.AppPreferences
import app.paging.adapter.BaseUseCase
import errors.ApiException2

class ClearSearchHistory : BaseUseCase<Unit, Any>() {
    override suspend fun execute(p: Unit): Any {
        val textHolder = ApiService.clearSearchHistory().executeSuspend()
        return when{
            // On success the session's picture is cleared to an empty string, and that call's return
            // value is returned.
            textHolder.isChecked -> throw ApiException2(textHolder.text)
            else ->  AppPreferences.getInstance().setDisplayName("")
        }
    }
}
