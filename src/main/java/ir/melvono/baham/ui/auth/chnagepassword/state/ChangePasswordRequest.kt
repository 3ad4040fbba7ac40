/*
 * Describes a request to open the change-password dialog, which passes the request itself to that
 * dialog as its arguments.
 */
package ir.melvono.baham.ui.auth.chnagepassword.state

import android.os.Bundle
import android.os.Parcelable
import app.changepassword.ChangePasswordDialog
import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest
import kotlinx.parcelize.Parcelize

@Parcelize
class ChangePasswordRequest : BaseDialogRequest<ChangePasswordDialog>(ChangePasswordDialog::class.java), Parcelable {
    override fun createArguments(): Bundle {
        return Bundle().apply {
            // The request is parcelled under the key "data", so the dialog reading it must use
            // that same key.
            putParcelable("data", this@ChangePasswordRequest)
        }
    }
}
