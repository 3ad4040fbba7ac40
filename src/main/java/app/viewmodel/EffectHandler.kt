/*
 * Turns each UiEffect into a visible UI action. Snackbar effects become coroutines launched in the
 * given scope on the optional snackbar host. Dialog, back-navigation and server-dialog effects go
 * straight to the navigation controller. UiText values are resolved to strings with the Context
 * passed in at handling time.
 */
package app.viewmodel

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import ir.melvono.baham.R
import ir.melvono.baham.navigation.NavigationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.viewext.getStringRes

class EffectHandler(
    private val navigator: NavigationController,
    private val snackbarHostState: SnackbarHostState?,
    private val scope: CoroutineScope
) {

    /**
     * Returns without suspending, because snackbar work runs in coroutines launched in scope and
     * navigator calls are made directly.
     */
    fun handle(effect: UiEffect, context: android.content.Context) {
        // Because UiEffect is sealed, each new subclass needs a branch here.
        when (effect) {
            is UiEffect.ShowSnackbar -> {
                // With no snackbar host, the effect is dropped silently and nothing falls back to
                // a dialog.
                snackbarHostState?.let { state ->
                    scope.launch {
                        // The message is resolved before showSnackbar, which suspends until the
                        // snackbar is dismissed.
                        state.showSnackbar(effect.message.asString(context))
                    }
                }
            }

            is UiEffect.ShowError -> {
                snackbarHostState?.let { state ->
                    scope.launch {
                        // This is the same as ShowSnackbar except for the Long duration, so errors
                        // stay on screen longer.
                        state.showSnackbar(
                            message = effect.message.asString(context),
                            duration = SnackbarDuration.Long
                        )
                    }
                }
            }

            is UiEffect.ShowDialog -> {
                // Absent optional texts stay null, and cancelable is always true whatever the
                // effect carries.
                navigator.showAlertDialog(
                    title = effect.title?.asString(context),
                    message = effect.message.asString(context),
                    confirmText = effect.confirmText?.asString(context),
                    cancelText = effect.cancelText?.asString(context),
                    cancelable = true,
                    onConfirm = effect.onConfirm,
                    onCancel = effect.onCancel,
                    content = effect.content
                )
            }

            is UiEffect.NavigateBack -> navigator.popBackStack()
            // The one button hands the response's link to onLinkClick, then runs onConfirm.
            is UiEffect.ShowServerDialog -> navigator.showErrorDialog(
                isError = effect.response.isError,
                message = effect.response.message,
                errorTitle = getStringRes(R.string.access_denied),
                successTitle = getStringRes(R.string.dialog_feeds_title),
                confirmText = getStringRes(R.string.more_info),
                returnMessage = effect.response.link,
                onCancel = effect.onConfirm,
                onReturnMessage = effect.onLinkClick
            )
        }
    }
}
