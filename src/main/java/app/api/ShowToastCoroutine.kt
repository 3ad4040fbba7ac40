/*
 * Shows an access-denied alert toast on the UI thread, then returns whatever the session logout
 * gives back when called with true and a logged-out message.
 */
package app.api

import ir.melvono.baham.R
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

suspend fun showToastCoroutine(): Any? {
    AppUtils2.instance.runOnUiThread { mToast.ShowToast(Application.getContext(), ToastType.Alert, Application.getContext().getString(R.string.access_denied)) }
    return AppUtils2.sessionHandler().logout(true, Application.getContext().getString(R.string.logged_out_successfully))
}
