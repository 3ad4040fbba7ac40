package app.paging.adapter

/**
 * Holds what to run on error and whether retry is offered; retry can be toggled later, the action
 * cannot.
 */
open class ErrorOptions(
    private val errorAction: () -> Unit,
    open var isRetryEnabled: Boolean,
    open var isSilent: Boolean = false
) {
    open fun getErrorAction(): () -> Unit {
        return errorAction
    }
}
