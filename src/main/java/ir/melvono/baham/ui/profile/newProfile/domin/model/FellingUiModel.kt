/*
 * Parcelable feeling medal; writeToParcel and createFromParcel must handle the same three fields
 * in the same order.
 */
package ir.melvono.baham.ui.profile.newProfile.domin.model

import android.os.Parcel
import android.os.Parcelable

/** The feeling medal shown on a user's avatar. */
data class FellingUiModel(val id: Long, val imageName: String, val isAnimated: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(imageName)
        // isAnimated travels as the int 1 or 0, and reading treats any nonzero value as true.
        parcel.writeInt(if (isAnimated) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FellingUiModel> {
        /**
         * A null imageName is read back as an empty string.
         */
        override fun createFromParcel(parcel: Parcel): FellingUiModel =
            FellingUiModel(parcel.readLong(), parcel.readString().orEmpty(), parcel.readInt() != 0)

        override fun newArray(size: Int): Array<FellingUiModel?> = arrayOfNulls(size)
    }
}
