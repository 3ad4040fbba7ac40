package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.ui.conversation.ConversationAdapter
import ir.melvono.baham.ui.conversation.chatActivity

/**
 * Swipe-to-reply on a chat's message list: a message row swiped sideways springs back and becomes
 * the message the next one replies to. Date rows and notices (the rows that can't be selected)
 * don't swipe.
 */
class SwipeReplyCallback(
    private val activity: chatActivity,
    private val adapter: ConversationAdapter?,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.bindingAdapterPosition
        val adapter = adapter ?: return 0
        if (!adapter.isSelectable(position)) return 0
        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.bindingAdapterPosition
        val adapter = adapter ?: return
        // The row is redrawn in place; the swipe only picks the message.
        adapter.notifyItemChanged(position)
        val message = adapter.getMessageAt(position) ?: return
        activity.replyTo(message)
    }
}
