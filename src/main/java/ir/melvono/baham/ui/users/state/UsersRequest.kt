/*
 * Describes a request to open UsersActivity with its UsersFragment, carrying one UsersRequestType.
 * toBundle stores the request itself under the "data" key. writeToParcel writes only the type, and
 * CREATOR rebuilds the request from it.
 */
package ir.melvono.baham.ui.users.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.users.UsersActivity
import ui.users.UsersFragment

class UsersRequest(val type:UsersRequestType):BaseRequest<UsersFragment,UsersActivity>(),Parcelable {
    override fun toBundle(): Bundle {
        val bundle=Bundle()
        bundle.putParcelable("data",this)
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(type,flags)
    }
    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<UsersRequest> =object :Parcelable.Creator<UsersRequest>{
            override fun createFromParcel(parcel: Parcel): UsersRequest {
                // The !! throws if the parcel held a null type. The class loader lets the sealed
                // subclasses be found.
                return UsersRequest(parcel.readParcelable<UsersRequestType>(UsersRequest::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<UsersRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
