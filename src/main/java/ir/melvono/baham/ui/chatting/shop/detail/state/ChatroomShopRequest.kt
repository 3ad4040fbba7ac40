/*
 * Carries the single callFromChatroom flag for the chatroom shop screen, typed by BaseRequest to
 * its fragment and activity, and packs itself into a Bundle under the "data" key.
 */
package ir.melvono.baham.ui.chatting.shop.detail.state

import android.os.Bundle
import android.os.Parcelable
import chatroom.shop.ChatroomShopFragment
import ir.melvono.baham.ui.chatting.shop.detail.ChatroomShopActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import kotlinx.parcelize.Parcelize

@Parcelize
class ChatroomShopRequest(val callFromChatroom: Boolean) :  BaseRequest<ChatroomShopFragment, ChatroomShopActivity>(), Parcelable {
    override fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putParcelable("data", this)
        return bundle
    }
}
