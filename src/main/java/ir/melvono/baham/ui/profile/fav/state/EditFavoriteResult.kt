/*
 * Carries the edited FavoriteUiModel list back from an activity result; fromActivityResult unpacks
 * it from the "data" extra, and the parcel form is a count followed by each item, which the
 * creator reads with FavoriteUiModel.CREATOR.
 */
package ir.melvono.baham.ui.profile.fav.state

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.result.ActivityResult
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import ir.melvono.baham.util.utils.AppUtils2

data class EditFavoriteResult(val data: ArrayList<FavoriteUiModel>) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // No null flag is written, since the list type is non-null.
            writeInt(data.size)
            for (i in data) {
                i.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        /**
         * Returns null for any result code other than RESULT_OK; with RESULT_OK, a missing intent
         * passes null extras on to getParcelableCompat, which decides the outcome.
         */
        fun fromActivityResult(res: ActivityResult): EditFavoriteResult? {
            if (res.resultCode == Activity.RESULT_OK) {
                val data = res.data
                return AppUtils2.messageHelper.getParcelableCompat(data?.extras, "data", EditFavoriteResult::class.java)
            }
            return null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EditFavoriteResult> = EditFavoriteResultCreator()
    }

    class EditFavoriteResultCreator : Parcelable.Creator<EditFavoriteResult> {
        override fun createFromParcel(parcel: Parcel) = EditFavoriteResult(
            arrayListOf<FavoriteUiModel>().apply {
                repeat(parcel.readInt()) {
                    add(FavoriteUiModel.CREATOR.createFromParcel(parcel))
                }
            }
        )

        override fun newArray(size: Int) = arrayOfNulls<EditFavoriteResult>(size)
    }
}
