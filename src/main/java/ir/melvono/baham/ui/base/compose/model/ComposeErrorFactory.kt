/*
 * An exception carrying a parsed server dialog response. Its factory turns a raw JSON reply into
 * either this exception or a generic network-failure exception.
 */
package ir.melvono.baham.ui.base.compose.model

import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.UiText

/**
 * Exception that carries a parsed [ServerDialogResponse].
 */
class ComposeErrorFactory(
    message: String,
    val serverResponse: ServerDialogResponse,
    val rawJson: String?,
) : Exception(message) {

    /** User-facing message as [UiText]. */
    val uiText: UiText
        get() = serverResponse.toUiText()

    companion object {
        fun createFromResponse(jsonString: String?): Exception {
            val response = ServerDialogResponse.parse(jsonString)
            // Null means blank or unparseable input, and the plain Exception fallback is not
            // treated by ErrorHandler as a server error.
            return if (response != null) {
                ComposeErrorFactory(response.message, response, jsonString)
            } else {
                Exception(getStringRes(R.string.network_failure))
            }
        }
    }
}
