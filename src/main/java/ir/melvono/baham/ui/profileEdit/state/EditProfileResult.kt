/*
 * Carries an edited EditProfileUiModel back as a Parcelable whose parcel code @Parcelize
 * generates.
 */
package ir.melvono.baham.ui.profileEdit.state

import android.os.Parcelable

import ir.melvono.baham.ui.profileEdit.EditProfileUiModel

import kotlinx.parcelize.Parcelize

@Parcelize
data class EditProfileResult constructor(val data: EditProfileUiModel) : Parcelable {
    companion object
}
