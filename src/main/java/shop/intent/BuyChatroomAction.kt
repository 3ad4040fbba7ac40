/*
 * Closed set of actions for the chatroom purchase flow, all objects without data.
 */
package shop.intent

import app.paging.adapter.BaseAction

sealed class BuyChatroomAction : BaseAction() {
    data object Continue : BuyChatroomAction()

    data object Finish : BuyChatroomAction()
}
