/*
 * Dialog request for SelectCityDialog that carries no fields and places itself in the dialog
 * arguments under the "data" key.
 */
package ir.melvono.baham.ui.registery.signUpNew.city.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import ui.cityselect.SelectCityDialog

import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest

class SelectCityRequest : BaseDialogRequest<SelectCityDialog>(SelectCityDialog::class.java),
    Parcelable {
    override fun createArguments(): Bundle {
        return Bundle().also{
            it.putParcelable("data", this)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes one int, which createFromParcel reads and discards before returning a fresh
        // instance; the two must change together to keep the parcel aligned.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectCityRequest> {
            override fun createFromParcel(parcel: Parcel): SelectCityRequest {
                parcel.readInt()
                return SelectCityRequest()
            }

            override fun newArray(size: Int): Array<SelectCityRequest?> {
                return arrayOfNulls(size)
            }
        }
    }


}
