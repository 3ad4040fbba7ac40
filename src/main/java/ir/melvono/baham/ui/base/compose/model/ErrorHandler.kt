package ir.melvono.baham.ui.base.compose.model

import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText

object ErrorHandler {
/**
 * Returns the [ServerDialogResponse] when this exception is a [ComposeErrorFactory],
 * or `null` for any other exception type.
 */
fun composeErrorCode(error: Throwable): ServerDialogResponse? {
    // Any other throwable, such as the plain Exception from createFromResponse, gives null.
    return if (error is ComposeErrorFactory) error.serverResponse else null
}

/**
 * Returns `true` when this exception is a [ComposeErrorFactory],
 * meaning the error carries structured server dialog data.
 */
fun isServerError(error: Throwable): Boolean {
    // This is the same test as composeErrorCode(error) != null.
    return error is ComposeErrorFactory
}

/**
 * Converts any [Throwable] to a [UiText].
 * For [ComposeErrorFactory] exceptions, uses the structured [ServerDialogResponse] message.
 * For other exceptions, falls back to the raw [Throwable.message] or a default error string.
 */
fun toUiText(error: Throwable): UiText = when (error) {
    is ComposeErrorFactory -> error.uiText
    else -> UiText.DynamicString(
        value = error.message ?: getStringRes(R.string.there_is_no_network_connection)
    )
}
}
