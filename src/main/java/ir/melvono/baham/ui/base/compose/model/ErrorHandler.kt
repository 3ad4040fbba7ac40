package ir.melvono.baham.ui.base.compose.model

import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText

/**
 * Returns the [ServerDialogResponse] when this exception is a [ComposeErrorFactory],
 * or `null` for any other exception type.
 */
fun Throwable.getServerResponse(): ServerDialogResponse? {
    // Any other throwable, such as the plain Exception from createFromResponse, gives null.
    return if (this is ComposeErrorFactory) this.serverResponse else null
}

/**
 * Returns `true` when this exception is a [ComposeErrorFactory],
 * meaning the error carries structured server dialog data.
 */
fun Throwable.isServerDialogException(): Boolean {
    // This is the same test as getServerResponse() != null.
    return this is ComposeErrorFactory
}

/**
 * Converts any [Throwable] to a [UiText].
 * For [ComposeErrorFactory] exceptions, uses the structured [ServerDialogResponse] message.
 * For other exceptions, falls back to the raw [Throwable.message] or a default error string.
 */
fun Throwable.toUiText(): UiText = when (this) {
    is ComposeErrorFactory -> uiText
    else -> UiText.DynamicString(
        value = this.message ?: getStringRes(R.string.there_is_no_network_connection)
    )
}
