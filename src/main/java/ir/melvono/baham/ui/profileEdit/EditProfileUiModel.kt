/*
 * Bundles every editable profile field so the edit screen's state can travel through a Parcel.
 * writeToParcel and the private Parcel constructor must stay in step. Plain values and strings are
 * written directly. Each nullable nested model or enum gets an int presence flag, 0 for absent and
 * 1 for present, before its data. The gallery comes last as a string list. The age and city models
 * are written inline by their own writeToParcel and read back through their CREATOR. Any change to
 * their layout therefore shifts every field read after them.
 */
package ir.melvono.baham.ui.profileEdit

import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType

data class EditProfileUiModel(
    var userId: Long,
    var  profileImageUri: String?,
    var  bannerImageUri: String?,
    var  displayBio: String?,
    var  displayUserName: String?,
    var  displayName: String?,
    var  age: EditAgeUiModel?,
    var  civilStatus: MarriedType?,
    var  gender: GenderType?,
    var  job: String?,
    val  city: EditCityUiModel?,
    var study: String?,
    var  gallery: List<String>
): Parcelable {

    private constructor(parcel: Parcel) : this(
        userId = parcel.readLong(),
        profileImageUri = parcel.readString(),
        bannerImageUri = parcel.readString(),
        displayBio = parcel.readString(),
        displayUserName = parcel.readString(),
        displayName = parcel.readString(),
        age = if (parcel.readInt() == 0) null else EditAgeUiModel.CREATOR.createFromParcel(parcel),
        civilStatus = if (parcel.readInt() == 0) null else MarriedType.valueOf(parcel.readString()!!),
        gender = if (parcel.readInt() == 0) null else GenderType.valueOf(parcel.readString()!!),
        job = parcel.readString(),
        city = if (parcel.readInt() != 0) EditCityUiModel.CREATOR.createFromParcel(parcel) else null,
        study = parcel.readString(),
        gallery = parcel.createStringArrayList()!!,
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(userId)
            writeString(profileImageUri)
            writeString(bannerImageUri)
            writeString(displayBio)
            writeString(displayUserName)
            writeString(displayName)
            if (age == null) {
                writeInt(0)
            } else {
                writeInt(1)
                age?.writeToParcel(parcel, flags)
            }
            if (civilStatus == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(civilStatus?.name)
            }
            if (gender == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(gender?.name)
            }
            writeString(job)
            if (city == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // city is a val, so the null check smart-casts it and no ?. is needed, unlike for
                // the mutable age.
                city.writeToParcel(parcel, flags)
            }
            writeString(study)
            writeStringList(gallery)

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditProfileUiModel> = ProfileCreator()
    }


    class ProfileCreator : Parcelable.Creator<EditProfileUiModel> {
        override fun createFromParcel(parcel: Parcel): EditProfileUiModel {
            return EditProfileUiModel(parcel)
        }

        override fun newArray(size: Int): Array<EditProfileUiModel?> {
            return arrayOfNulls(size)
        }
    }
}
