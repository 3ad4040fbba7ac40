/*
 * Lists the kinds of gift, each with the string resources for its title and description and a
 * drawable for its icon.
 */
package ir.melvono.baham.ui.dialogs.gift.domin.model.type

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.melvono.baham.R

enum class GiftType(
    @param:StringRes val resTitle: Int,
    @DrawableRes val resIcon: Int,
    @StringRes val resDesc:Int
) {

    GIFT_GOLDEN(R.string.gift_golden,R.drawable.ic_gold_coin, R.string.gift_golden_desc),
    GIFT_POCKET(R.string.gift_pocket,R.drawable.ic_money, R.string.gift_pocket_desc),
    GIFT_STICKER(R.string.gift_sticker,R.drawable.ic_sticker, R.string.gift_sticker_desc),

    /**
     * NONE has -1 in place of a title and icon resource, so it must not be passed to a resource
     * lookup; only its description, the generic unknown text, is a real resource.
     */
    NONE(-1, -1, R.string.common_unknown)
}
