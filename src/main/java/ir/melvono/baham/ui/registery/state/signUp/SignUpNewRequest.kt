/*
 * Request carrying otpCode, number and country to SignUpNewFragment in SignUpNewNewActivity,
 * stored in a Bundle under "data" and written as three strings.
 */
package ir.melvono.baham.ui.registery.state.signUp

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import app.chat2.SignUpNewFragment

import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.registery.signUpNew.SignUpNewNewActivity

class SignUpNewRequest constructor(
    val otpCode: String,
    val number: String,
    val country: String
) : BaseRequest<SignUpNewFragment, SignUpNewNewActivity>(), Parcelable {
    override fun toBundle(): Bundle {
        return Bundle().also {
            it.putParcelable("data", this)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three strings in the order createFromParcel reads them; swapping any two would
     * silently put a value in the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(otpCode)
        dest.writeString(number)
        dest.writeString(country)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SignUpNewRequest> {
            // Each !! throws if a null string is read, which cannot come from writeToParcel
            // because all three properties are non-null.
            override fun createFromParcel(parcel: Parcel) = SignUpNewRequest(
                otpCode = parcel.readString()!!,
                number = parcel.readString()!!,
                country = parcel.readString()!!
            )


            override fun newArray(size: Int): Array<SignUpNewRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
