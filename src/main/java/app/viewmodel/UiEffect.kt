/*
 * Defines the closed set of effects the common EffectHandler acts on. Other Effect types reach
 * only the screen's own onEffect callback.
 */
package app.viewmodel

import androidx.compose.runtime.Composable
import ir.melvono.baham.model.UiText
import ir.melvono.baham.ui.base.compose.model.ComposeErrorCode

sealed class UiEffect : Effect {
    data class ShowSnackbar(val message: UiText) : UiEffect()
    data class ShowError(val message: UiText) : UiEffect()

    /**
     * Only message is required, and callbacks and custom content default to null.
     */
    data class ShowDialog(
        val title: UiText?,
        val message: UiText,
        val confirmText: UiText?,
        val cancelText: UiText?,
        val onConfirm: (() -> Unit)? = null,
        val onCancel: (() -> Unit)? = null,
        val content: (@Composable () -> Unit)? = null
    ) : UiEffect()

    /**
     * Shows a server error dialog.
     */
    data class ShowServerDialog(
        val response: ComposeErrorCode,
        val onConfirm: (() -> Unit)? = null,
        val onLinkClick: ((String) -> Unit)? = null
    ) : UiEffect()
    /**
     * This is a single shared instance, since popping the back stack needs no arguments.
     */
    data object NavigateBack : UiEffect()
}
