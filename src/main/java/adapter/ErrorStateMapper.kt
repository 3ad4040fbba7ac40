/*
 * Turns an exception into a ViewState for an error row. Exception types are checked in a fixed
 * order. Every ErrorState carries a retry MenuItem2 that runs the given action. ValueException and
 * CancellationException return null, so the caller gets no error state.
 */
package adapter

import app.ui.viewext.fromJsonSafe
import app.ui.viewext.getStringRes
import errors.ApiException2
import errors.CancelException
import errors.TimeoutException
import errors.ValueException
import ir.melvono.baham.R
import ir.melvono.baham.model.ServerJson
import java.util.concurrent.CancellationException
import ui.menu.MenuItem2

fun Exception.toErrorState(action: () -> Unit): ViewState? {
    val menuItem = MenuItem2(
         type = R.string.try_again,
        action = action
    )

    // The title is a raw resource id rather than an R reference.
    if (this is CancelException) {
        return ViewState.ErrorState(
            titleRes = 2131953099,
            message = R.string.you_cancelled.getStringRes(),
            action = menuItem
        )
    }

    if (this is TimeoutException) {
        return ViewState.ErrorState(
            titleRes = R.string.request_timeout,
            message = R.string.hint_message_failed.getStringRes(),
            action = menuItem
        )
    }

    if (this is ValueException) {
        return null
    }

    if (this is CancellationException) {
        return null
    }
    // The message is parsed as ServerJson and its str is shown. A null parse result fails at !!
    // and lands in the catch, like any other parse failure, so the generic failure hint is shown
    // instead.
    if (this is ApiException2) {
        val s = try {
            val fromJson = message.fromJsonSafe(ServerJson::class.java)
            fromJson!!.str
        } catch (e: Throwable) {
            R.string.hint_message_failed.getStringRes()
        }

        return ViewState.ErrorState(
            titleRes = R.string.request_timeout,
            message = s,
            action = menuItem
        )
    }



    // Any other exception gets an ErrorState that has only the retry action. Its title, message,
    // icon and button stay null.
    return ViewState.ErrorState(action = menuItem)
}
