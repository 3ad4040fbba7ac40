/*
 * Tells the list differ whether two session rows are the same entry and whether a row needs
 * rebinding. Brand, model and login time together identify a session. Content is compared with
 * SessionUi equality, so a change in any field causes a rebind. Items that are not SessionUi fail
 * on the cast.
 */
package app.sessions

import adapter.ViewState
import chatroom.adapter.BaseDiffCallback
import ir.melvono.baham.ui.devices.model.SessionUi

class SessionDiffCallback(oldList: List<ViewState>, newList: List<ViewState>) :
        BaseDiffCallback(oldList, newList) {


    override fun isSameItem(oldItem: Any, newItem: Any) =
            isSameSession(oldItem as SessionUi, newItem as SessionUi)

    override fun isSameContent(oldItem: Any, newItem: Any) =
            hasSameContent(oldItem as SessionUi, newItem as SessionUi)


    fun isSameSession(oldItem: SessionUi, newItem: SessionUi) = with(oldItem) {
        brand == newItem.brand && model == newItem.model && loginTime == newItem.loginTime
    }

    fun hasSameContent(oldItem: SessionUi, newItem: SessionUi) = oldItem == newItem
}
