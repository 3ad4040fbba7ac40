package app.messages

import app.dialog.BaseListPresenter
import app.dialog.ChatActionListener

/** The post list screen's view model; it holds the screen it reports to. */
class MessageListViewModel : BaseListPresenter<ChatActionListener>()
