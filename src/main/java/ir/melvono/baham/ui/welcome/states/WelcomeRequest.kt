/*
 * Request to open WelcomeNewScreen with WelcomeFragment; it has no fields. toBundle places the
 * request itself under the "data" key.
 */
package ir.melvono.baham.ui.welcome.states

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.welcome.WelcomeFragment
import ir.melvono.baham.ui.welcome.WelcomeNewScreen

class WelcomeRequest:BaseRequest<WelcomeFragment,WelcomeNewScreen>(),Parcelable {
    override fun toBundle(): Bundle {
        val bundle=Bundle()
        bundle.putParcelable("data",this)
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a single int, because the request has no state of its own.
        dest.writeInt(1)
    }

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<WelcomeRequest> =object :Parcelable.Creator<WelcomeRequest>{
            override fun createFromParcel(parcel: Parcel): WelcomeRequest {
                // Reads back the int written by writeToParcel so the parcel position stays in
                // step.
                parcel.readInt()
                return WelcomeRequest()
            }

            override fun newArray(size: Int): Array<WelcomeRequest?> {
                return arrayOfNulls(size)
            }
        }

    }
}
