/*
 * Reports a failed activation request by toasting the throwable's text as an alert and setting the
 * view model's activationStatus to false.
 */
package ir.melvono.baham.ui.auth.viewmodel

import androidx.appcompat.app.AppCompatActivity
import ir.melvono.baham.enums.ToastType
import ir.melvono.baham.model.mToast

class ExceptionToastCallback(
    private val activity: AppCompatActivity,
    private val model: ActivationActivityViewModel
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        mToast.ShowToastV2(activity, ToastType.Alert, "Exception : $it", null)
        model.activationStatus.value = false
    }
}
