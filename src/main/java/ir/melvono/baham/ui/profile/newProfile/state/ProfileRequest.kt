/*
 * Parcelable request that opens a profile; toBundle stores the object itself under the key data.
 * viewerId is not a constructor argument, so it is written last and set with apply after the other
 * three fields are read.
 */
package ir.melvono.baham.ui.profile.newProfile.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.profile2.ProfileFragment
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest

/**
 * Opens a user's profile. [viewerId] is the user looking at it, set by the profile screen.
 */
class ProfileRequest(val userId: String, val userName: String?, val pic: String?) :
    BaseRequest<ProfileFragment, ProfileActivity>(), Parcelable {

    var viewerId: String? = null

    /**
     * The receiving side must look up the same data key.
     */
    override fun toBundle(): Bundle = Bundle().apply { putParcelable("data", this@ProfileRequest) }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(pic)
        parcel.writeString(viewerId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileRequest> {
        /**
         * Fields are read in write order: userId, userName, pic, then viewerId. A null userId
         * becomes an empty string.
         */
        override fun createFromParcel(parcel: Parcel): ProfileRequest =
            ProfileRequest(parcel.readString().orEmpty(), parcel.readString(), parcel.readString())
                .apply { viewerId = parcel.readString() }

        override fun newArray(size: Int): Array<ProfileRequest?> = arrayOfNulls(size)
    }
}
