package app.giftpocket

import app.dialog.BaseListPresenter
import ir.melvono.baham.ui.conversation.gift.pocket.GiftPocketCreatorFragment

/**
 * The presenter GiftPocketCreatorFragment creates through BaseFragment2; the screen keeps its own state.
 */
class StoriesViewModel : BaseListPresenter<GiftPocketCreatorFragment>()
