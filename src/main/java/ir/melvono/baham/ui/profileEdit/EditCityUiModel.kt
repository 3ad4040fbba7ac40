/*
 * Carries a chosen city and whether it appears on the profile, built directly or from a CityItem,
 * and passed through a Parcel. The fields are written and read in one fixed order: name, province,
 * id, then the flag as an int.
 */
package ir.melvono.baham.ui.profileEdit

import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.model.CityItem

data class EditCityUiModel(
    var cityName: String,
    var province: String,
    var cityId: String,
    var isShowLocationInProfile: Boolean
): Parcelable{

    /**
     * Copies the city, province and id of the CityItem into the matching properties.
     */
    constructor(cityItem: CityItem,showLocationInProfile:Boolean) : this(cityName = cityItem.city , province = cityItem.province , cityId = cityItem.id , isShowLocationInProfile = showLocationInProfile)

    /**
     * The !! assertions need all three strings to have been written non-null, which the non-null
     * properties ensure when writing.
     */
    private constructor(parcel: Parcel) : this(
        cityName = parcel.readString()!!,
        province = parcel.readString()!!,
        cityId = parcel.readString()!!,
        isShowLocationInProfile = parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(cityName)
            writeString(province)
            writeString(cityId)
            // The flag is stored as 1 or 0, and the reader treats any nonzero value as true.
            writeInt(if(isShowLocationInProfile) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditCityUiModel> = CityCreator()
    }

    class CityCreator : Parcelable.Creator<EditCityUiModel> {
        override fun createFromParcel(parcel: Parcel): EditCityUiModel {
            return EditCityUiModel(parcel)
        }

        override fun newArray(size: Int): Array<EditCityUiModel?> {
            return arrayOfNulls(size)
        }
    }
}
