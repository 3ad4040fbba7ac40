/*
 * Pairs each coin-sufficiency state with a title string and a color resource; UNKNOW shows the
 * loading text in the gray_disable color.
 */
package ir.melvono.baham.ui.chatting.shop.buyType.domin.models

import app.ui.viewext.getStringRes
import ir.melvono.baham.R

enum class AmountCoinStatus(val resTitle: Int, val resColor: Int) {
    UNKNOW(R.string.loading, R.color.gray_disable),
    HAS_COIN(R.string.str_enoughToBuy, R.color.semi_green),
    NEED_COIN(R.string.chatRoomardaneNeedMoreCoin, R.color.red_700);

    fun getTitleText() = getStringRes(resTitle)
}
