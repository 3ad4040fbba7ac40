/*
 * Shows a list of medals in a RecyclerView, picking one of three row layouts from the medalType
 * given at construction and an empty-state row for placeholder entries. The list is held in items
 * and is replaced only through updateItems or submitData. Both diff the old and new lists with
 * MedalDiffCallback and swap items just before dispatching, so the adapter's count matches the
 * notifications. getItemViewType picks the type for each entry, onCreateViewHolder maps the type
 * to a holder, and onBindViewHolder binds only the three medal holders. The click and
 * image-loading callbacks are used only by the advance layout.
 */
package profile.adapters

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.setPadding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AvatarBinding3
import app.databinding.AvatarCardBinding
import app.databinding.AvatarItemBinding3
import app.paging.adapter.EmptyStateHolder
import app.profile.model.MedalUiModel
import app.stories.PollViewFactory
import app.ui.viewext.intDpToPx
import ir.melvono.baham.ui.profile.newProfile.adapter.MedalType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ir.melvono.baham.R
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalActionType

/**
 * Both callbacks are nullable, and the advance row calls them through safe calls, so a null
 * callback skips that step.
 */
class MedalAdapter(
    private val medalType: MedalType,
    val medalClickListener: ((MedalActionType?) -> Unit)?,
    val imageLoader: ((FrameLayout, String) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries may be null; a null entry, or one whose id is null or -1, is shown as an empty-state
     * row rather than a medal.
     */
    private var items: List<MedalUiModel?> = mutableListOf()

    constructor(
        medalType: MedalType,
        data: List<MedalUiModel>
    ) : this(medalType, null, null) {
        // Sets the list directly, with no diff or notify, and leaves both callbacks null, so
        // advance rows do nothing on click and load no tooltip image.
        this.items = data
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Empty-state holders match no branch, so the !! is reached only for medal rows; those
        // entries are non-null because a null entry yields type 0.
        when {
            holder is AdvanceViewHolder -> holder.bind(items[position]!!)
            holder is ChatRoomViewHolder -> holder.bind(items[position]!!)
            holder is DefaultMedalViewHolder -> holder.bind(items[position]!!)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 0 and 1 inflate the same empty-state layout, measured against parent but not
        // attached; medal bindings are inflated without a parent.
        return when (viewType) {
           0->{
               EmptyStateHolder(LayoutInflater.from(parent.context).inflate(R.layout.empty_state_medal,parent,false))
           }
            1->{
                EmptyStateHolder(LayoutInflater.from(parent.context).inflate(R.layout.empty_state_medal,parent,false))
            }
            MedalType.ADVANCE.viewType -> {
                AdvanceViewHolder(AvatarCardBinding.inflate(LayoutInflater.from(parent.context)))
            }
            MedalType.CHAT_ROOM.viewType -> ChatRoomViewHolder(AvatarBinding3.inflate(LayoutInflater.from(parent.context)))
            else -> DefaultMedalViewHolder(AvatarItemBinding3.inflate(LayoutInflater.from(parent.context)))
        }
    }

    suspend fun updateItems(newList: List<MedalUiModel>) {
        // The diff runs off the main thread with move detection on and reads the current items, so
        // items must not change while it runs.
        val diffResult = withContext(Dispatchers.Default) {
            DiffUtil.calculateDiff(
                MedalDiffCallback(
                    items,
                    newList
                ), true
            )
        }
        // items is swapped on the main thread right before dispatch, so the adapter already
        // reports the new size when RecyclerView handles the notifications.
        withContext(Dispatchers.Main) {
            items = newList.toMutableList()
            diffResult.dispatchUpdatesTo(this@MedalAdapter)

        }
    }
    /**
     * Does the same work as updateItems, but synchronously on the calling thread, which must be
     * the main thread because it notifies the adapter.
     */
    fun submitData(data: List<MedalUiModel>) {
        val newList = data.toMutableList()
        val diffResult =
            DiffUtil.calculateDiff(MedalDiffCallback(items, newList), true)
        items = newList
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ChatRoomViewHolder(private val binding: AvatarBinding3) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * When a color is set, 8 dp becomes the gradient's top-left corner radius and 4 dp becomes
         * the avatar padding on every side.
         */
        private val iconSize: Float = intDpToPx(8).toFloat()
        private val iconPadding: Float = intDpToPx(4).toFloat()
        /**
         * Captured once from the inflated layout so a recycled holder can restore it when a later
         * item has no color; otherwise an earlier item's gradient would stay.
         */
        private val defaultDividerBackground = binding.topDivider.background

        fun bind(medalUiModel: MedalUiModel) {
            binding.setViewModel(medalUiModel)
            if (medalUiModel.color != null) {
                binding.topDivider.background =
                    PollViewFactory.createGradientDrawable(
                        color = medalUiModel.color!!,
                        cornerRadiusLeftTop = iconSize,
                        orientation = GradientDrawable.Orientation.TR_BL
                    )
                binding.avatarImage.setPadding(
                    iconPadding.toInt(),
                    iconPadding.toInt(),
                    iconPadding.toInt(),
                    iconPadding.toInt()
                )
            } else {
                binding.topDivider.background = defaultDividerBackground
                binding.avatarImage.setPadding(0)
            }


        }
    }

    inner class DefaultMedalViewHolder(private val binding: AvatarItemBinding3) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Same scheme as the chat-room row with larger values: a 12 dp corner radius and 6 dp
         * padding.
         */
        private val iconSize: Float = intDpToPx(12).toFloat()
        private val iconPadding: Float = intDpToPx(6).toFloat()
        /**
         * Kept so that rebinding a colorless item puts back the layout's own background instead of
         * a leftover gradient.
         */
        private val defaultLeftBackground = binding.leftView.background

        fun bind(medalUiModel: MedalUiModel) {
            binding.setItem(medalUiModel)
            if (medalUiModel.color != null) {
                binding.leftView.background =
                    PollViewFactory.createGradientDrawable(
                        color = medalUiModel.color!!,
                        cornerRadiusLeftTop = iconSize,
                        orientation = GradientDrawable.Orientation.TR_BL
                    )
                binding.avatarImage.setPadding(
                    iconPadding.toInt(),
                    iconPadding.toInt(),
                    iconPadding.toInt(),
                    iconPadding.toInt()
                )
            } else {
                binding.leftView.background = defaultLeftBackground
                binding.avatarImage.setPadding(0)
            }
        }
    }

    inner class AdvanceViewHolder(private val binding: AvatarCardBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private val defaultLeftBackground = binding.leftView.background
        fun bind(medalUiModel: MedalUiModel) {
            binding.setItem(medalUiModel)
            if (medalUiModel.color != null) {
                binding.leftView.background =
                    PollViewFactory.createGradientDrawable(
                        color = medalUiModel.color!!,
                        cornerRadiusLeftTop = itemView.resources.getDimension(R.dimen.all_corner_radius),
                        orientation = GradientDrawable.Orientation.TR_BL
                    )
                // One dimension resource sets both the corner radius, read as a float, and the
                // padding, read as whole pixels.
                val iconPadding: Int =
                    itemView.resources.getDimensionPixelSize(R.dimen.all_corner_radius)
                binding.avatarImage.setPadding(
                    iconPadding,
                    iconPadding,
                    iconPadding,
                    iconPadding
                )
            } else {
                binding.leftView.background = defaultLeftBackground
                binding.avatarImage.setPadding(0)
            }
            // Set again on every bind, so the click reports the action of the item bound now and
            // not one bound before recycling.
            itemView.setOnClickListener {
                medalClickListener?.invoke(medalUiModel.action)
            }
            // Only items with a tooltip call imageLoader, passing the avatar container and the
            // tooltip string.
            medalUiModel.tooltip?.let {
                imageLoader?.invoke(binding.avatarContainer, it)
            }
        }
    }

    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int): Int {
        // Example: id null gives 0 and id -1 gives 1, both empty-state rows; any other id, such as
        // 7, gives medalType.viewType, so every medal row in one adapter shares one layout.
        return  when(items[position]?.id) {
            /*emptyStateItem*/ null -> 0
            -1L -> 1
            else -> medalType.viewType
        }
    }
}
