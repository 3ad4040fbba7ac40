/*
 * Requests the user sessions screen and ties UserSessionsFragment to UserSessionsActivity through
 * BaseRequest. It has no fields, so toBundle just stores the request itself under "data". The
 * receiving side can then read it back as a Parcelable.
 */
package ir.melvono.baham.ui.devices.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.ui.devices.UserSessionsActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import usersessions.UserSessionsFragment

class UserSessionsRequest() : BaseRequest<UserSessionsFragment, UserSessionsActivity>(),
    Parcelable {
    constructor(parcel: Parcel) : this() {
        // The parcel holds only a marker value; there is no state to restore
        parcel.readInt()

    }

    override fun toBundle(): Bundle {
        val bundle = Bundle()
        // The "data" key is where the receiving side must look for this Parcelable.
        bundle.putParcelable("data", this)
        return bundle
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes exactly one int, which is the one value the parcel constructor reads. Writing
        // more or fewer values would misalign any parcel read after this one.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserSessionsRequest> {
        override fun createFromParcel(parcel: Parcel): UserSessionsRequest {
            return UserSessionsRequest(parcel)
        }

        override fun newArray(size: Int): Array<UserSessionsRequest?> {
            return arrayOfNulls(size)
        }
    }
}
