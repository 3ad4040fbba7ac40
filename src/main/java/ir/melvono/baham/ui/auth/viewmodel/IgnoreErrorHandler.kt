/*
 * Provides a shared failure callback that discards every throwable.
 */
package ir.melvono.baham.ui.auth.viewmodel

object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
    }
}
