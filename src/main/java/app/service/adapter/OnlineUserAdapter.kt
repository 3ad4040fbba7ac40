/*
 * Shows a fixed list of UserChatRoomUi entries as avatar cards, setting each entry as the
 * binding's viewModel and giving both image views one shared corner radius. The click callback is
 * read when the click happens, so it can be set or cleared after rows are bound.
 */
package app.service.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.chatroom.ui.UserChatRoomUi
import app.databinding.AvatarCardBinding3

class OnlineUserAdapter(
    private val cornerRadius: Int,
    private val onlineUserList: List<UserChatRoomUi>,
    var clickListener: ((UserChatRoomUi, Int) -> Unit)?
) : RecyclerView.Adapter<OnlineUserAdapter.ViewHolder>() {

    class ViewHolder(val itemLayoutBinding: AvatarCardBinding3) :
        RecyclerView.ViewHolder(itemLayoutBinding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val itemBinding = AvatarCardBinding3.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.itemLayoutBinding

        // The radius is converted from Int to Float here; both views get the same value on every
        // bind.
        binding.avatarView.cornerRadius = cornerRadius.toFloat()
        binding.photoView.cornerRadius = cornerRadius.toFloat()

        binding.viewModel = onlineUserList[position]

        // The item and bind-time position go to clickListener; if it is null, the click does
        // nothing.
        binding.root.setOnClickListener {
            clickListener?.let {
                it(onlineUserList[position], position)
            }
        }
    }

    override fun getItemCount() = onlineUserList.size
}
