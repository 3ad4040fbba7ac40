/*
 * Carries a parent id and an AreaType to the supporters screen by packing itself into a Bundle as
 * a Parcelable under the "data" key. Equality and hashing both use the two fields. The parcel
 * stores both values as strings in a fixed order, which CREATOR reads back in the same order.
 */
package ir.melvono.baham.ui.supporters.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.feed2.SupportersFragment
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import ir.melvono.baham.ui.supporters.SupportersActivity

class SupportersRequest(
    val parentId: String,
    val ariaType: AreaType
) : BaseRequest<SupportersFragment, SupportersActivity>(), Parcelable {
    /**
     * The receiving side must read the request back under the same "data" key.
     */
    override fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("data", this)
        return bundle
    }

    override fun describeContents(): Int = 0
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SupportersRequest) return false
        if (parentId != other.parentId) return false
        return ariaType == other.ariaType
    }


    override fun hashCode(): Int {
        var result = parentId.hashCode()
        result = 31 * result + ariaType.hashCode()
        return result
    }

    override fun toString(): String {
        return "SupportersRequest(parentId=$parentId, ariaType=$ariaType)"
    }

    /**
     * AreaType is written by its name and restored with valueOf, so the write order here must
     * match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentId)
        dest.writeString(ariaType.name)
    }

    companion object CREATOR : Parcelable.Creator<SupportersRequest> {
        /**
         * Both reads use !!, and valueOf needs a name that exists in AreaType, so a parcel without
         * two strings or with an unknown name throws instead of returning a request.
         */
        override fun createFromParcel(parcel: Parcel): SupportersRequest {
            return SupportersRequest(
                parcel.readString()!!,
                AreaType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SupportersRequest?> {
            return arrayOfNulls(size)
        }
    }

}
