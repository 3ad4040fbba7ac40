/*
 * Mutable outcome of a send, with the text to show the user and whether to show it as a toast.
 */
package ir.melvono.baham.model

import ir.melvono.baham.util.Application

data class SendMessageItemResult(
    var success: Boolean,
    var messageResponse: String?,
    var messageResponseAsToast: Boolean
) {
    /**
     * Always clears success. A null or empty message falls back to a fixed string resource, not a
     * toast by default; a given message is shown as a toast unless told otherwise.
     */
    fun setResultAsError(responseMessage: String? = null, showAsToast: Boolean? = null) {
        success = false
        if (responseMessage.isNullOrEmpty()) {
            messageResponseAsToast = showAsToast ?: false
            messageResponse = Application.getInstance().getString(2131953347)
        } else {
            messageResponseAsToast = showAsToast ?: true
            messageResponse = responseMessage
        }
    }
}
