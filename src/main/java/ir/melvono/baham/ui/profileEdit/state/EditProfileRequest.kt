/*
 * Wraps an EditProfileUiModel as a parcelable request and packs itself into a Bundle under the
 * "data" key. Its parcel form is exactly the model's own parcel form.
 */
package ir.melvono.baham.ui.profileEdit.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import app.editprofile.EditProfileFragment
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.profileEdit.EditProfileActivity
import ir.melvono.baham.ui.profileEdit.EditProfileUiModel

class EditProfileRequest constructor(
    val data: EditProfileUiModel
) : BaseRequest<EditProfileFragment, EditProfileActivity>(), Parcelable {
    override fun toBundle(): Bundle {
        return Bundle().also {
            it.putParcelable("data", this)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes no header of its own, so createFromParcel can hand the parcel straight to
     * EditProfileUiModel.CREATOR. Any field added here must be read back there in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EditProfileRequest> {
            override fun createFromParcel(parcel: Parcel) = EditProfileRequest(
                EditProfileUiModel.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int): Array<EditProfileRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
