/*
 * Holds one login session's time and device details as a list item. Gson can fill it from JSON by
 * the annotated names, and it can be passed around as a Parcelable. The parcel constructor reads
 * the four strings in the order writeToParcel writes them, so changing only one of the two orders
 * would swap fields.
 */
package ir.melvono.baham.ui.devices.model

import android.os.Parcel
import android.os.Parcelable
import app.paging.adapter.ChatItem2
import com.google.gson.annotations.SerializedName

class SessionUi(
    @SerializedName("loginTime") val loginTime: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("model") val model: String,
    @SerializedName("androidVersion") private val androidVersion: String
) : ChatItem2(), Parcelable {
    /**
     * Each string is force-unwrapped, so a parcel with a null in any slot throws a
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(loginTime)
        parcel.writeString(brand)
        parcel.writeString(model)
        parcel.writeString(androidVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SessionUi> {
        override fun createFromParcel(parcel: Parcel): SessionUi {
            return SessionUi(parcel)
        }

        override fun newArray(size: Int): Array<SessionUi?> {
            return arrayOfNulls(size)
        }
    }
}
