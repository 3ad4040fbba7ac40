package ir.melvono.baham.ui.profile.newProfile.domin.model

import android.os.Parcel
import android.os.Parcelable

/** One interest shown on a profile; [iconRes] is set only for the ones the viewer shares. */
data class FavoriteUiModel(val id: Long, val name: String, val iconRes: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(iconRes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FavoriteUiModel> {
        override fun createFromParcel(parcel: Parcel): FavoriteUiModel =
            FavoriteUiModel(parcel.readLong(), parcel.readString().orEmpty(), parcel.readString())

        override fun newArray(size: Int): Array<FavoriteUiModel?> = arrayOfNulls(size)
    }
}
