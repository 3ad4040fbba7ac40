/*
 * Suspending callable that returns MarketFlavorType.PLAY_STORE every time it is invoked.
 */
package app.chat.settings

import ir.melvono.baham.ui.chatting.shop.buyType.domin.models.MarketFlavorType

class MarketFlavorAction {
    suspend operator fun invoke(): MarketFlavorType = MarketFlavorType.PLAY_STORE
}
