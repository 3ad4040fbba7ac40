/*
 * Carries the options for opening LoginNewFragment in LoginNewActivity: the OTP channel, whether
 * to start at verification, the phone, a delete reason, and old phone details with country codes.
 * It stores itself in a Bundle under "data" and writes each field in turn to a Parcel.
 */
package ir.melvono.baham.ui.registery.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.registery.LoginNewActivity

import login.LoginNewFragment

class LoginNewRequest constructor(
    val otpType: String = "sms",
    val startFromVerify: Boolean = false,
    val phone: String? = null,
    val deleteReason: DeleteAccountReason? = null,
    val oldPhone: String? = null,
    val oldCode: String? = null,
    val oldCountryCode: String = "+98",
    val newCountryCode: String = "+98"
) :
    BaseRequest<LoginNewFragment, LoginNewActivity>(), Parcelable {
    override fun toBundle(): Bundle {
        return Bundle().also {
            it.putParcelable("data", this)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly. The Boolean is written as 1 or 0
     * and read back as true for any nonzero int, and deleteReason travels through Java
     * serialization.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(otpType)
        dest.writeInt(if (startFromVerify) 1 else 0)
        dest.writeString(phone)
        dest.writeSerializable(deleteReason)
        dest.writeString(oldPhone)
        dest.writeString(oldCode)
        dest.writeString(oldCountryCode)
        dest.writeString(newCountryCode)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginNewRequest> {
            // The !! reads rely on otpType and both country codes never being null, which their
            // non-null types guarantee on the write side; the other strings may come back null.
            override fun createFromParcel(parcel: Parcel): LoginNewRequest {
                return LoginNewRequest(
                    otpType = parcel.readString()!!,
                    startFromVerify = parcel.readInt() != 0,
                    phone = parcel.readString(),
                    deleteReason = parcel.readSerializable() as DeleteAccountReason?,
                    oldPhone = parcel.readString(),
                    oldCode = parcel.readString(),
                    oldCountryCode = parcel.readString()!!,
                    newCountryCode = parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<LoginNewRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
