/*
 * Acts as the sign-up network-failure callback: unless the activity is finishing, it clears
 * progress, shows a check-network alert toast and posts a false sign-up result.
 */
package ir.melvono.baham.ui.auth.viewmodel

import android.app.Activity

internal class ErrorToastHandler(private val activity: Activity, private val model: SignUpViewModel) :
    (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        if (!activity.isFinishing) {
            model.progress().postValue(false)
            ir.melvono.baham.model.mToast.ShowToastV2(
                activity, ir.melvono.baham.enums.ToastType.Alert,
                activity.resources.getString(ir.melvono.baham.R.string.check_your_network), null
            )
            model.signUpResult.postValue(false)
        }
    }
}
