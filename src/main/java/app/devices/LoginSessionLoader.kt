/*
 * Loads the user's login sessions for a paged list: fetch forwards to fetchSessions, which runs
 * the getUserLogins call and wraps each entry in a ViewState.DataState.
 */
package app.devices

import app.paging.adapter.ErrorOptions
import app.paging.adapter.PagingUseCase
import errors.ApiException2
import adapter.ViewState
import ir.melvono.baham.model.UserLoginsListResponse
import ir.melvono.baham.ui.devices.model.SessionUi
import kotlinx.coroutines.CoroutineScope
import app.api.ApiService

class LoginSessionLoader (
    scope: CoroutineScope
) : PagingUseCase(scope) {

    override fun canHandleResult(result: List<*>): Boolean {
        return false
    }

    override suspend fun fetch(param: ErrorOptions): List<ViewState> =
        fetchSessions(param)

    suspend fun fetchSessions(option: ErrorOptions): List<ViewState> {
        val call = ApiService.getUserLogins()

        val result = call.executeSuspend()

        // A checked result is raised as ApiException2 carrying the result text; a null response or
        // a null list gives an empty list instead.
        if (result.isChecked) throw ApiException2(result.text)

        return (result.value as UserLoginsListResponse?)?.userLoginList?.map {
            ViewState.DataState(it)
        } ?: mutableListOf<ViewState>()
    }

}
