/*
 * Carries the arguments for opening BuyChatroomDialog: the item, whether the call came from a
 * chatroom, an optional default payment and an optional coin count. createArguments stores the
 * whole request in a Bundle under "data". The request is parcelled by hand, so writeToParcel and
 * CREATOR must handle the same fields in the same order.
 */
package ir.melvono.baham.ui.chatting.shop.buyType.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import kotlinx.parcelize.parcelableCreator
import app.chatroom.buytype.BuyChatroomDialog
import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.BuyChatroomType
import ir.melvono.baham.ui.chatting.shop.detail.domin.models.ItemCyriLorUi
import ir.melvono.baham.ui.profile.newProfile.base.BaseDialogRequest

data class SelectBuyTypeRequest(
    val item: ItemCyriLorUi,
    val callFromChatroom: Boolean,
    val defaultPayment: BuyChatroomType?,
    val coinCount: Long?,
) : BaseDialogRequest<BuyChatroomDialog>(BuyChatroomDialog::class.java), Parcelable {
    override fun createArguments(): Bundle {
        return bundleOf("data" to this)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        item.writeToParcel(parcel, flags)
        parcel.writeInt(if (callFromChatroom)1 else 0)
        // Each nullable field is written as an int flag, 0 for absent and 1 for present, followed
        // by the value only when present. The enum is written by name, so valueOf on the read side
        // throws if that name no longer matches a BuyChatroomType constant.
        if (defaultPayment==null)
            parcel.writeInt(0)
        else
        {
            parcel.writeInt(1)
            parcel.writeString(defaultPayment?.name)
        }
        if(coinCount==null)
            parcel.writeInt(0)
        else
        {
            parcel.writeInt(1)
            parcel.writeLong(coinCount)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SelectBuyTypeRequest> {
            override fun createFromParcel(parcel: Parcel): SelectBuyTypeRequest {
                // Reads fields in write order. For example, flags 1, "COIN_PAY", 0 give
                // defaultPayment COIN_PAY and coinCount null.
                return SelectBuyTypeRequest(
                    parcelableCreator<ItemCyriLorUi>().createFromParcel(parcel),
                    parcel.readInt() != 0,
                    if (parcel.readInt()==0) null else BuyChatroomType.valueOf(parcel.readString()!!),
                    if (parcel.readInt()==0) null else parcel.readLong(),
                )
            }

            override fun newArray(size: Int): Array<SelectBuyTypeRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}
