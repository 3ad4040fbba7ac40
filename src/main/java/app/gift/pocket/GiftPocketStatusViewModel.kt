package app.gift.pocket

import app.dialog.BaseListPresenter

/**
 * The presenter GiftPocketStatusFragment's base creates; the fragment loads and shows the pocket itself.
 */
class GiftPocketStatusViewModel : BaseListPresenter<Any>()
