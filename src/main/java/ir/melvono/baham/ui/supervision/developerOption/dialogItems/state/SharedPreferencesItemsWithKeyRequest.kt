/*
 * Requests SharedPreferencesItemsDialog with a list of strings. createArguments stores the whole
 * request, parcelled, under the key "data", so the list travels with it.
 */
package ir.melvono.baham.ui.supervision.developerOption.dialogItems.state

import android.os.Bundle
import android.os.Parcelable
import app.devoptions.SharedPreferencesItemsDialog
import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest
import kotlinx.parcelize.Parcelize

@Parcelize
data class SharedPreferencesItemsWithKeyRequest(
    val list: List<String>,
) : BaseDialogRequest<SharedPreferencesItemsDialog>(
    SharedPreferencesItemsDialog::class.java
), Parcelable {
    override fun createArguments() = Bundle().apply {
        putParcelable("data", this@SharedPreferencesItemsWithKeyRequest)
    }
}
