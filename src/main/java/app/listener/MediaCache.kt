package app.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.GiftPocketModel
import listeners.MessageClickListener

/**
 * Clicks on the rows of a message list that is not a chat screen: the row, its media and its
 * hashtags. Such a list has no message to jump to and opens no gift pocket.
 */
interface MediaCache : MessageClickListener {
    fun onMediaClick(ds: DataSet?)
    fun onHashTagClick(hashTag: String)
    override fun onItemClick(view: RecyclerView?, position: Int, v: View?)
    override fun onItemLongClick(view: RecyclerView?, position: Int, v: View?): Boolean
    override fun scrollToMessage(messageId: String?) {}
    override fun openGiftPocket(giftPocketId: String?, giftPocket: GiftPocketModel?) {}
}
