/*
 * Login-style screens bind to these fields. LiveData holds labels, loading flags, visibility and
 * errors. StateFlows hold the current LoginField and the text typed into the single field and the
 * two-field form. The shared flow carries each LoginAction to whoever collects it.
 */
package input

import `in`.InputFieldHolder
import androidx.lifecycle.MutableLiveData
import app.paging.adapter.BaseViewModel
import app.login.LoginField
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import ui.login.state.LoginAction

/** The values the login, OTP and form bindings show and edit; their clicks come out through [actions]. */
abstract class InputViewModel : BaseViewModel() {
    val state = MutableStateFlow<LoginField>(LoginField.PhoneNumber)
    val title = MutableLiveData<String>()
    val submitLoading = MutableLiveData(false)
    val sendCodeLoading = MutableLiveData(false)
    val sendCodeVisible = MutableLiveData(false)

    val message = MutableLiveData<String>()
    val infoText = MutableLiveData<String>()
    val resendText = MutableLiveData<String>()
    val timerVisible = MutableLiveData(false)

    val text = MutableStateFlow("")
    val inputField = InputFieldHolder(displayRender = { it })
    val hint = MutableLiveData<String>()
    val error = MutableLiveData<String>()

    val firstInput = MutableStateFlow("")
    val secondInput = MutableStateFlow("")
    val firstInputError = MutableLiveData<String>()
    val secondInputError = MutableLiveData<String>()

    /**
     * The one spare buffer slot lets tryEmit succeed without suspending. With no collector the
     * action is dropped. With a collector, a second action sent before the first is taken finds
     * the buffer full.
     */
    val actions = MutableSharedFlow<LoginAction>(extraBufferCapacity = 1)

    /**
     * Safe to call from a binding's click handler with no coroutine. The false that tryEmit
     * returns on a full buffer is ignored, so that action is lost.
     */
    fun handleAction(action: LoginAction) {
        actions.tryEmit(action)
    }
}
