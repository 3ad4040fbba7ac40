package app.paging.adapter

/**
 * Holds what to run on error and whether retry is offered; retry can be toggled later, the action
 * cannot.
 */
open class ErrorOptions(
    private val errorAction: () -> Unit,
    private var retryEnabled: Boolean,
    open var isSilent: Boolean = false
) {
    open fun getErrorAction(): () -> Unit {
        return errorAction
    }

    open fun isRetryEnabled(): Boolean {
        return retryEnabled
    }

    open fun setRetryEnabled(retryEnabled: Boolean) {
        this.retryEnabled = retryEnabled
    }
}
