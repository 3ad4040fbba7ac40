/*
 * Lists the purchase actions for a chatroom, each holding a string resource id that getTitleText
 * resolves into display text.
 */
package ir.melvono.baham.ui.chatting.shop.buyType.domin.models

import app.ui.viewext.getStringRes
import ir.melvono.baham.R

enum class ActionBuyChatroomType(val actionTitle: Int) {
    COIN(R.string.buy_Chatroom_Payment_Coin),
    MONEY(R.string.buy_Chatroom_Payment_Money),
    SHOP(R.string.shoppingChatroom),
    NONE(R.string.str_nothing);


    fun getTitleText() = getStringRes(actionTitle)
}
