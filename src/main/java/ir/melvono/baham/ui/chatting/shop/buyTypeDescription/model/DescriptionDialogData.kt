/*
 * Holds the text and icon settings for a description dialog and parcels them by hand in a fixed
 * field order that CREATOR reads back.
 */
package ir.melvono.baham.ui.chatting.shop.buyTypeDescription.model

import android.os.Parcel
import android.os.Parcelable

data class DescriptionDialogData(
    val title: String,
    val description: String,
    val bigIconUrl: String?,
    val bigIcon: Int?,
    val smallIcon: Int,
    val smallIconTint: Int? = null,
    val bigIconIconTint: Int? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        // writeString accepts null, so bigIconUrl needs no presence flag, unlike the nullable Int
        // fields below.
        parcel.writeString(bigIconUrl)
        // Each nullable Int is written as a 0/1 flag, then the value if present: bigIcon 5 writes
        // 1 then 5, while null writes only 0.
        if (bigIcon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bigIcon)
        }
        parcel.writeInt(smallIcon)
        if (smallIconTint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(smallIconTint)
        }
        if (bigIconIconTint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(bigIconIconTint)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DescriptionDialogData> {
            // Reads in the same order. title and description are written from non-null properties,
            // so the !! reads hold for parcels produced by writeToParcel.
            override fun createFromParcel(parcel: Parcel): DescriptionDialogData {
                return DescriptionDialogData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt()==0) null else parcel.readInt(),
                    parcel.readInt(),
                    if (parcel.readInt()==0) null else parcel.readInt(),
                    if (parcel.readInt()==0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<DescriptionDialogData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
