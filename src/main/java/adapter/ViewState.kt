/*
 * Wraps list rows as loading, empty, error or data states, each tagged with a StateType, so one
 * list can mix placeholder rows with chat items. For a data row, viewType is the ChatItem2's own
 * view type. Every other state uses its StateType id.
 */
package adapter

import app.paging.adapter.ChatItem2
import ir.melvono.baham.ui.chatting.chatroom.state.p.StateType
import ui.menu.MenuItem2

sealed class ViewState(val stateType: StateType) {

    /**
     * message and titleRes are plain constructor parameters, not properties, so LoadingState keeps
     * neither of them.
     */
    class LoadingState(message: String? = null, titleRes: Int? = null) : ViewState(StateType.LOADING)

    class EmptyState(
        val message: String? = null,
        val titleRes: Int? = null,
        val action: MenuItem2? = null,
    ) : ViewState(StateType.EMPTY)

    class ErrorState(
        val titleRes: Int? = null,
        val message: String? = null,
        val iconRes: Int? = null,
        val buttonRes: Int? = null,
        val action: MenuItem2? = null
    ) : ViewState(StateType.ERROR)

    class DataState(val viewModel: ChatItem2) : ViewState(StateType.DATA)

    val viewType: Int
        get() = if (stateType.typeId == StateType.DATA.typeId) {
            getData()!!.viewType
        } else {
            stateType.typeId
        }

    /**
     * The when covers every sealed subclass. A new state will not compile until it is handled here
     * and in getData.
     */
    fun isNotData(): Boolean {
        return when (this) {
            is ErrorState -> true
            is LoadingState -> true
            is EmptyState -> true
            is DataState -> false
        }
    }

    fun getData(): ChatItem2? {
        return when (this) {
            is ErrorState -> null
            is LoadingState -> null
            is EmptyState -> null
            is DataState -> this.viewModel
        }
    }
}
