/*
 * Parcelable row for editing one favorite: writeToParcel and the creator move id, text and
 * selection in the same order, with the flag stored as an int.
 */
package ir.melvono.baham.ui.profile.fav.domin.model

import android.os.Parcel
import android.os.Parcelable

data class EditFavoriteUiModel(var id: Long, var text: String, var isSelected: Boolean) :
    Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(text)
        // Stored as 1 or 0; the creator turns any nonzero value back into true.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        fun createEmpty(): EditFavoriteUiModel {
            // Empty entry: id -2, blank text, not selected.
            return EditFavoriteUiModel(-2, "", false)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EditFavoriteUiModel> = EditFavoriteUiModelCreator()
    }

    class EditFavoriteUiModelCreator : Parcelable.Creator<EditFavoriteUiModel> {
        override fun createFromParcel(parcel: Parcel) = EditFavoriteUiModel(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<EditFavoriteUiModel>(size)
    }
}
