/*
 * Launch request that opens FavoriteProfileActivity with FavoriteProfileFragment and an optional
 * FavoriteUiModel list; toBundle puts the request under "data", and the parcel form is a presence
 * flag, then a count and the items, which the creator reads back in the same order through
 * FavoriteUiModel.CREATOR.
 */
package ir.melvono.baham.ui.profile.fav.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import ui.profile.favorite.FavoriteProfileFragment
import ir.melvono.baham.ui.profile.fav.FavoriteProfileActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel

data class EditFavoriteRequest(val data: List<FavoriteUiModel>?) :
    BaseRequest<FavoriteProfileFragment, FavoriteProfileActivity>(), Parcelable {
    override fun toBundle() = Bundle().apply {
        putParcelable("data", this@EditFavoriteRequest)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Layout: null gives a single 0; a list of two gives 1, 2, then each item's own fields, so
        // an empty list (1, 0) comes back as an empty list, not null.
        if (data == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(data.size)
            for (i in data) {
                i.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    class EditFavoriteRequestCreator : Parcelable.Creator<EditFavoriteRequest> {
        override fun createFromParcel(`in`: Parcel) = with(`in`) {
            EditFavoriteRequest(
                if (readInt() == 0) null
                else {
                    val size = readInt()
                    // Capacity is the size just read, and repeat reads exactly that many items.
                    ArrayList<FavoriteUiModel>(size).apply {
                        repeat(size) {
                            add(FavoriteUiModel.CREATOR.createFromParcel(this@with))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<EditFavoriteRequest>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditFavoriteRequest> = EditFavoriteRequestCreator()
    }

}
