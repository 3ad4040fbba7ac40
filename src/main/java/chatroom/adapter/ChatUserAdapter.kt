/*
 * Binds chat-room user cards and link rows into a paged RecyclerView, and renders error rows with
 * an animation and an optional action button. Each tap becomes a UserAction passed to the
 * constructor's onClick callback, so the adapter itself performs no navigation. Nested medal,
 * specification and favorite lists on a user card share one RecycledViewPool across all rows.
 * Diffing goes through UserDiffCallback, which matches rows by user id.
 */
package chatroom.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.ViewState
import app.chatroom.ui.AdsChatroomUi
import app.chatroom.ui.ProfileGallery2
import app.chatroom.ui.UserChatRoomUi
import app.databinding.AnimationLayoutBinding2
import app.databinding.ChannelDetailBinding
import app.databinding.LinkItemBinding
import app.paging.adapter.BaseStateAdapter
import app.paging.adapter.ChatItem2
import app.ui.viewext.getStringRes
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.flexbox.FlexboxLayoutManager
import ir.melvono.baham.ui.chatting.chatroom.domin.models.ImagesChatroom
import ir.melvono.baham.ui.profile.newProfile.adapter.MedalType
import ir.melvono.baham.util.utils.AppUtils2
import profile.adapters.FavoriteAdapter
import profile.adapters.ItemListAdapter
import profile.adapters.MedalAdapter

class ChatUserAdapter(private val onClick: (UserAction) -> Unit) : BaseStateAdapter() {

    /**
     * View types 10 and 12 each get their own layout; every other type falls back to one shared
     * default layout.
     */
    override fun getLayoutResId(viewType: Int): Int =
        when (viewType) {
            10 -> 2131558768
            12 -> 2131558767
            else -> 2131558782
        }

    override val emptyLayoutId: Int get() = emptyLayoutRes

    override val errorLayoutId: Int get() = errorLayoutRes

    override val loadingLayoutId: Int get() = loadingLayoutRes

    /**
     * Only these two data and binding pairings are bound; any other combination leaves the row
     * untouched.
     */
    override fun bindData(binding: ViewBinding, data: ChatItem2, holder: RecyclerView.ViewHolder) {
        when {
            data is UserChatRoomUi && binding is ChannelDetailBinding -> bindUserItem(data, binding, holder)
            data is AdsChatroomUi && binding is LinkItemBinding -> bindLinkItem(data, binding, holder)
        }
    }

    override fun bindError(
        binding: Any?,
        errorData: ViewState.ErrorState,
        holder: RecyclerView.ViewHolder
    ) {
        // Expects the error layout's binding; any other type throws ClassCastException here.
        binding as AnimationLayoutBinding2
        // Performance class 0 gets the "60_60" animation variant, and every other class gets
        // "120_120".
        binding.animationView.loadAnimationFromRow(
            errorData.iconRes ?: 2131886092,
            if (AppUtils2.appUtils.getPerformanceClass() == 0) "60_60" else "120_120"
        )
        binding.footerText.setText(errorData.titleRes ?: 2131951911)
        binding.messageText.setText(errorData.message ?: getStringRes(2131954314))
        // Without an action the button is hidden explicitly, so a recycled row never keeps a
        // previous binding's visible button.
        errorData.action?.let { action ->
            binding.actionButton.visibility = View.VISIBLE
            binding.actionButton.setText(action.type)
            binding.actionButton.setOnClickListener { action.perform() }
        } ?: run { binding.actionButton.setVisibility(View.GONE) }
    }

    fun bindLinkItem(item: AdsChatroomUi, binding: LinkItemBinding, holder: RecyclerView.ViewHolder) {
        binding.item = item
        // The row itself gets a no-op listener; only the action button emits OpenLink.
        holder.itemView.setOnClickListener { }
        binding.actionButton.setOnClickListener { onClick(UserAction.OpenLink(item.link_)) }
    }

    private val errorLayoutRes = 2131558770
    private val emptyLayoutRes = 2131558769
    private val loadingLayoutRes = 2131558771

    fun bindUserItem(
        user: UserChatRoomUi,
        binding: ChannelDetailBinding,
        holder: RecyclerView.ViewHolder
    ) {
        // Resets the scroll offset so a recycled card does not open at the previous user's
        // position.
        binding.scrollView.scrollTo(0, 0)
        binding.setFooterViewModel(user)
        // Shows the first gallery image, with a placeholder while it loads and the gender icon on
        // failure; RGB_565 uses two bytes per pixel instead of four.
        Glide.with(binding.imageView.context)
            .load(user.gallery.getItemAt(0))
            .placeholder(2131100069)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .error(user.genderProfile.iconRes)
            .format(DecodeFormat.PREFER_RGB_565)
            .dontAnimate()
            .centerCrop()
            .into(binding.imageView)
        binding.setFooterViewModel(user)
        binding.titleView.setSelected(true)

        // The medal list is laid out horizontally in reverse order and is hidden when there are no
        // medals.
        if (user.medals.isNullOrEmpty()) {
            binding.recyclerViewTwo.visibility = View.GONE
        } else {
            binding.recyclerViewTwo.visibility = View.VISIBLE
            binding.recyclerViewTwo.recyclerView.setLayoutManager(
                LinearLayoutManager(binding.recyclerViewTwo.context, LinearLayoutManager.HORIZONTAL, true)
            )
            binding.recyclerViewTwo.recyclerView.setAdapter(MedalAdapter(MedalType.CHAT_ROOM, user.medals))
            val recyclerView = binding.recyclerViewTwo.recyclerView
            recyclerView.layoutManager =
                LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, true)
            // Fixed size, no item animator and the adapter-wide pool keep nested lists cheap to
            // rebind as cards scroll.
            recyclerView.setHasFixedSize(true)
            recyclerView.itemAnimator = null
            recyclerView.setRecycledViewPool(recycledViewPool)
            binding.recyclerViewTwo.recyclerView.setAdapter(MedalAdapter(MedalType.CHAT_ROOM, user.medals))
        }

        if (user.specification.isNullOrEmpty()) {
            binding.recyclerViewThree.visibility = View.GONE
        } else {
            binding.recyclerViewThree.visibility = View.VISIBLE
            val recyclerView = binding.recyclerViewThree.recyclerView
            // The flexbox layout manager is created only once per nested list, so a recycled card
            // keeps its setup and only the adapter is replaced.
            if (recyclerView.layoutManager == null) {
                recyclerView.run {
                    layoutManager = FlexboxLayoutManager(context).apply {
                        flexDirection = 1
                        flexWrap = 1
                        justifyContent = 0
                    }
                    setHasFixedSize(true)
                    setItemAnimator(null)
                    setRecycledViewPool(this@ChatUserAdapter.recycledViewPool)
                }
            }
            binding.recyclerViewThree.recyclerView.adapter = ItemListAdapter(user.specification)
            recyclerView.adapter = ItemListAdapter(user.specification)
        }
        // Binds the indicator to the card's scroll view after the sections' visibility has been
        // set.
        binding.indicator.bindScrollView(binding.scrollView)
        if (user.favorites.isNullOrEmpty()) {
            binding.recyclerView.visibility = View.GONE
        } else {
            binding.recyclerView.visibility = View.VISIBLE
            val recyclerView = binding.recyclerView.recyclerView
            if (recyclerView.layoutManager == null) {
                recyclerView.run {
                    layoutManager = FlexboxLayoutManager(context).apply {
                        flexDirection = 1
                        flexWrap = 1
                        justifyContent = 0
                    }
                    setHasFixedSize(true)
                    setItemAnimator(null)
                    setRecycledViewPool(this@ChatUserAdapter.recycledViewPool)
                }
            }
            recyclerView.adapter = FavoriteAdapter(user.favorites)
        }
        binding.icon.setOnClickListener { onClick(UserAction.SendGift(user)) }
        // The position is read when the view is tapped rather than at bind time, so it reflects
        // moves made after binding.
        binding.avatarImage.setOnClickListener { onClick(UserAction.SendMessage(user, holder.absoluteAdapterPosition)) }
        binding.iconViewTwo.setOnClickListener { onClick(UserAction.RejectUser(user, holder.absoluteAdapterPosition)) }
        binding.imageViewTwo.setOnClickListener { onClick(UserAction.ReportProfile(user)) }
        binding.imageView.setOnClickListener { onClick(UserAction.OpenProfile(user)) }
        // Label for gallery images beyond the first five.
        binding.textView.text = formatMoreCount(user.gallery, holder.itemView.context)
        // A tap in the header opens the gallery as string URLs, starting at the tapped index.
        binding.setHeaderViewModel(object : ChannelHeader {
            override fun onItemAction(item: UserChatRoomUi, position: Int) {
                onClick(UserAction.OpenImages(user, ImagesChatroom(item.gallery.map { it.toString() }, position)))
            }
        })
    }

    /**
     * Example: 8 images gives count 8, so the string resource is formatted with 3; a null gallery
     * or five or fewer images gives "".
     */
    fun formatMoreCount(images: ProfileGallery2?, context: Context): String {
        val count = images?.size ?: 0
        return if (count > 5) context.getString(2131953636, count - 5) else ""
    }

    /**
     * Entries that are not ViewState are dropped from both lists before diffing.
     */
    override fun computeDiffResult(
        oldData: List<*>,
        newList: List<*>
    ): UserDiffCallback =
        UserDiffCallback(
            oldData.filterIsInstance<ViewState>(),
            newList.filterIsInstance<ViewState>()
        )

    /**
     * Shared by every card's nested lists so their item views can be reused across rows.
     */
    val recycledViewPool = RecyclerView.RecycledViewPool()

}
