/*
 * Carries the user and area type for opening the gift selector fragment, and passes itself to that
 * fragment as a parcelable argument under the key "data".
 */
package ir.melvono.baham.ui.dialogs.gift.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import gift.GiftSelectorFragment
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.User
import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest

data class SelectorGiftRequest(
    val user: User,
    val areaType: AreaType,
) : BaseDialogRequest<GiftSelectorFragment>(GiftSelectorFragment::class.java), Parcelable {
    override fun createArguments(): Bundle {
        return Bundle().apply { putParcelable("data", this@SelectorGiftRequest) }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The user is written as a Serializable and the area type by its enum name, and
        // createFromParcel reads them back in this same order.
        dest.writeSerializable(user)
        dest.writeString(areaType.name)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel reading
     * looks for. An unknown area type name makes valueOf throw, and a missing one fails the !!
     * check.
     */
    companion object CREATOR : Parcelable.Creator<SelectorGiftRequest> {
        override fun createFromParcel(parcel: Parcel): SelectorGiftRequest =
            SelectorGiftRequest(parcel.readSerializable() as User, AreaType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int): Array<SelectorGiftRequest?> = arrayOfNulls(size)
    }

}
