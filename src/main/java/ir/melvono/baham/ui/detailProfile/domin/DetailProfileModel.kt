/*
 * Wraps a single channel id in a Parcelable value whose equality, hash and string form all derive
 * from that id. writeToParcel writes the id as one string, and the CREATOR field, which Android's
 * Parcelable machinery looks up by name, reads it back.
 */
package ir.melvono.baham.ui.detailProfile.domin

import android.os.Parcel
import android.os.Parcelable

class DetailProfileModel(
    private val channelId:String
):Parcelable
{

    override fun describeContents(): Int =0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DetailProfileModel) return false

        if (channelId != other.channelId) return false

        return true
    }

    override fun hashCode(): Int {
        return channelId.hashCode()
    }

    override fun toString(): String {
        return "DetailProfileModel(channelId=$channelId)"
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(channelId)
    }

    class ModelCreator:Parcelable.Creator<DetailProfileModel> {
        override fun createFromParcel(source: Parcel): DetailProfileModel {
            // A null string throws here, so the write and read order must stay in step.
            val channelId=source.readString()!!
            return DetailProfileModel(channelId)
        }

        override fun newArray(size: Int): Array<DetailProfileModel?> =arrayOfNulls(size)

    }

    companion object{
        @JvmField
        val CREATOR=ModelCreator()
    }


}
