package channel.pinned

import app.dialog.BaseListPresenter

/** The pinned messages screen's view model; the screen reads and unpins through the provider itself. */
class PinnedMessagesViewModel : BaseListPresenter<PinnedMessagesFragment>()
