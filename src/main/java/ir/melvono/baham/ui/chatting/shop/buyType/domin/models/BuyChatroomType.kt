/*
 * Names the two payment methods, each with a title string resource id.
 */
package ir.melvono.baham.ui.chatting.shop.buyType.domin.models

import ir.melvono.baham.R

enum class BuyChatroomType(val resTitle: Int) {
    COIN_PAY(R.string.buy_Chatroom_Payment_Coin),
    DIRECT_PAY(R.string.buy_Chatroom_Payment_Money);
}
