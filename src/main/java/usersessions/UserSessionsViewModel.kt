/*
 * Loads login sessions through a LoginSessionLoader bound to this view model's scope and exposes
 * its pagingManager for the fragment's adapter. Requests run on Dispatchers.Default, and events
 * other than GetUserSessions are ignored.
 */
package usersessions

import androidx.lifecycle.viewModelScope
import app.base.UserSessionRequest
import app.devices.LoginSessionLoader
import app.paging.adapter.BaseViewModel
import app.paging.adapter.ErrorOptions
import app.paging.adapter.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserSessionsViewModel : BaseViewModel() {


    private val repository = LoginSessionLoader(viewModelScope)

    val sessionState = repository.pagingManager

    override fun onCleared() {

    }


    private suspend fun fetchSessions() {
        // On error, request the sessions again
        repository.execute(ErrorOptions({
            handleState(UserSessionRequest.GetUserSessions)
        }, false))
    }

    override fun loadData() {}

    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Default) {
            when (event) {
                is UserSessionRequest.GetUserSessions -> fetchSessions()
            }
        }
    }


}
