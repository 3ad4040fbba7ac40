/*
 * Carries a media content type, channel id and group name as a Parcelable request that packs
 * itself into a Bundle under "data". writeToParcel writes the three as strings in a fixed order,
 * with the type stored by its enum name, and createFromParcel reads them back in that same order.
 */
package ir.melvono.baham.ui.detailProfile.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import ir.melvono.baham.enums.ProfileMediaContentType
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest

class DetailProfileMediaRequest(private val type:ProfileMediaContentType,private val channelId:String, private val GroupName: String): BaseRequest<Any,Any>(),Parcelable {

    override fun toBundle(): Bundle {
        val b = Bundle()
        // A receiver restores the request with getParcelable("data"), which goes through CREATOR
        // below.
        b.putParcelable("data",this)
        return b
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(channelId)
        dest.writeString(GroupName)
    }

    class MediaRequestCreator:Parcelable.Creator<DetailProfileMediaRequest>{
        override fun createFromParcel(source: Parcel): DetailProfileMediaRequest {
            // valueOf throws if the stored name matches no ProfileMediaContentType constant.
            val type=ProfileMediaContentType.valueOf(source.readString()!!)
            val channelId=source.readString()
            val groupName=source.readString()!!

            return DetailProfileMediaRequest(type, channelId!!, groupName)
        }

        override fun newArray(size: Int): Array<DetailProfileMediaRequest?> = arrayOfNulls(size)

    }

    companion object{
        @JvmField
        val CREATOR=MediaRequestCreator()
    }
}
