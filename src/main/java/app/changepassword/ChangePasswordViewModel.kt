/*
 * Holds the change-password form state and validates submitted passwords before handing them to
 * PasswordChanger. Init sets rememberCheck from BadgeUtils.isPasswordless; ChangePassword runs
 * ordered checks and either publishes the first failure to errorMessage or calls changePassword.
 * Results reach the dialog through pendingEvents, uiEvents and the loading and errorMessage
 * LiveData.
 */
package app.changepassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import ir.melvono.baham.model.UIEvent
import app.password.events.DialogEvent
import app.password.events.PasswordEvent
import app.helpers.AppHelper
import app.preferences.BadgeUtils
import app.ui.viewext.getStringRes
import app.ui.viewext.toErrorMessage
import auth.PasswordChanger
import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.util.Application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ChangePasswordViewModel : BaseViewModel() {
    val loading = MutableLiveData(false)
    val errorMessage = MutableLiveData("")
    private val minPasswordLength = 6
    /**
     * True when the current password must be entered.
     */
    var rememberCheck = MutableLiveData(false)


    /**
     * Nothing is fetched up front; the only initial state comes from the Init event.
     */
    override fun loadData() {

    }

    private val repository = PasswordChanger()

    override fun handleState(event: UiEvent) {
        // Runs on Main because LiveData.value may only be set on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            when (event) {
                is PasswordEvent.Init -> rememberCheck.value = !BadgeUtils.isPasswordless(Application.getInstance().baseContext)
                is PasswordEvent.ChangePassword -> {
                    // Cleared first so a message from an earlier submit does not linger when this
                    // one passes.
                    errorMessage.value = ""
                    val errorMsg = when {
                        // && binds tighter than ||, so the old password is checked only when
                        // rememberCheck is true; with it false, a null old password and "abc123"
                        // twice pass this branch.
                        rememberCheck.value == true && event.oldPass.isNullOrEmpty() ||
                                event.newPass.isEmpty() || event.repeatNewPass.isEmpty() -> getStringRes(
                            R.string.lang_str_password_empty
                        )

                        // The first failing check wins: "abc" stops here as shorter than 6, while
                        // a 7-character password moves on to hasDigitAndLetter.
                        event.newPass.length < minPasswordLength -> getStringRes(
                            R.string.lang_str_password_must_be_at_least_8_char
                        )

                        !AppHelper.hasDigitAndLetter(event.newPass) -> getStringRes(R.string.error_chars_and_numbers)
                        event.newPass != event.repeatNewPass -> getStringRes(R.string.password_and_repeat_not_match)

                        else -> null
                    }
                    if (errorMsg != null) {
                        // The empty case is recognised by comparing resolved text, so only that
                        // failure triggers the shake.
                        if (errorMsg == getStringRes(R.string.lang_str_password_empty))
                            pendingEvents.value = DialogEvent.ShakeEmptyInput
                        errorMessage.value = errorMsg
                    } else
                        changePassword(event.newPass, event.oldPass)
                }
            }
        }
    }

    private suspend fun changePassword(newPass: String, oldPass: String?) {
        try {
            loading.value = true
            val result = repository.dispatch(PasswordChanger.Request(newPass, oldPass))
            if (result.success) {
                // On success the toast is posted, then after 50 ms Dismiss; when success is false
                // nothing is shown and the sheet stays open with loading cleared.
                uiEvents.value = UIEvent.Toast(R.string.lang_str_password_changed, ToastType.Success)
                delay(50)
                pendingEvents.value = DialogEvent.Dismiss
            }
            loading.value = false
        } catch (e: Exception) {
            // Any exception clears loading and becomes the displayed error text.
            loading.value = false
            errorMessage.value = e.toErrorMessage()
        }
    }

}
