/*
 * Holds the age being edited on a profile and lets it pass through an Android Parcel. The private
 * Parcel constructor must read fields in the exact order writeToParcel writes them: the display
 * text, then an int presence flag followed by the enum name, then the timestamp string.
 */
package ir.melvono.baham.ui.profileEdit

import android.os.Parcel
import android.os.Parcelable
import app.ui.viewext.TimeUtils
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType

data class EditAgeUiModel(
    var displayAge: String?,
    var displayType: DisplayAgeType?,
    var  timeStamp: String?
) : Parcelable {

    /**
     * Recomputed on every access, so a change to timeStamp shows up here at once.
     */
    val timeStampAsLong: Long?
        get() = TimeUtils.parseTimeStamp(timeStamp)

    private constructor(parcel: Parcel) : this(
        displayAge = parcel.readString(),
        displayType = if (parcel.readInt() == 0) {
            null
        } else {
            // valueOf throws if the stored name matches no DisplayAgeType constant.
            DisplayAgeType.valueOf(parcel.readString()!!)
        },
        timeStamp = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(displayAge)
            if (displayType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(displayType?.name)
            }
            writeString(timeStamp)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditAgeUiModel> = AgeCreator()
    }

    class AgeCreator : Parcelable.Creator<EditAgeUiModel> {
        override fun createFromParcel(parcel: Parcel): EditAgeUiModel {
            return EditAgeUiModel(parcel)
        }

        override fun newArray(size: Int): Array<EditAgeUiModel?> {
            return arrayOfNulls(size)
        }
    }
}
