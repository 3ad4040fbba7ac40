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
    // Named apart on the JVM: the data classes that extend this hold the same action as a property.
    @JvmName("errorActionOf")
    fun getErrorAction(): () -> Unit {
        return errorAction
    }
}
