/*
 * Carries the profile data and an optional section to open into the edit profile fragment that
 * EditProfileActivity hosts, and packs itself into a bundle under "data". writeToParcel writes the
 * UI model first, then an int flag, then the section's enum name if there is one, and
 * createFromParcel reads them back in that order.
 */
package ir.melvono.baham.ui.editProfile.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.editprofile.EditProfileFragment
import ir.melvono.baham.ui.editProfile.EditProfileActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.profileEdit.EditProfileUiModel

class EditProfileRequest(val data: EditProfileUiModel,val openSectionType:EditProfileInputType?) : BaseRequest<EditProfileFragment, EditProfileActivity>(),
    Parcelable {

    override fun toBundle(): Bundle = Bundle().apply {
        putParcelable("data", this@EditProfileRequest)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
        // A flag of 0 means no section; a flag of 1 is followed by the enum name, so a null
        // section survives the round trip.
        if (openSectionType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(openSectionType!!.name)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EditProfileRequest> {
        /**
         * The model's creator must read exactly what data.writeToParcel wrote, or the flag would
         * be read from the wrong place.
         */
        override fun createFromParcel(parcel: Parcel): EditProfileRequest =
            EditProfileRequest(EditProfileUiModel.CREATOR.createFromParcel(parcel),
                if(parcel.readInt() == 0) null else EditProfileInputType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<EditProfileRequest?> = arrayOfNulls(size)
    }
}
