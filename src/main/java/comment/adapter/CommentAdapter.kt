/*
 * Feeds a RecyclerView of comments on top of PartitionedStateAdapter, which drives the loading,
 * empty, error and request states through the layout ids and bind hooks overridden here. A data
 * row is either a comment or a load-more row backed by a PageKey. A full bind wires every click to
 * a CommentAction sent through onClick. A payload bind, triggered through setPayload, only
 * animates: it spins the load-more icon, pulses a comment, or changes a comment's reaction
 * selection. Diffs are computed with CommentDiffCallback.
 */
package comment.adapter

import partition.AdapterItem
import partition.PartitionStateViewType
import partition.PartitionedStateAdapter
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommentItemBinding2
import androidx.recyclerview.widget.DiffUtil
import app.databinding.LayoutAnimationBinding
import app.databinding.LayoutErrorBinding
import app.databinding.ViewLoadItemBinding
import app.paging.PageKey
import app.ui.viewext.getStringRes
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.BaseMessage
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.tools.ReactionGroupHolder
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import reactions.ReactionPayload
import app.binding.ItemBinding

class CommentAdapter(
    private val onClick: (CommentAction) -> Unit
) : PartitionedStateAdapter() {

    /**
     * bindRequest casts to LayoutAnimationBinding, so this layout must inflate to that binding.
     */
    private val requestLayoutRes = R.layout.layout_animation

    private val loadingLayoutRes = R.layout.layout_loading

    /**
     * bindError casts to LayoutErrorBinding, so this layout must inflate to that binding.
     */
    private val errorLayoutRes = R.layout.layout_error

    private val emptyLayoutRes = R.layout.layout_empty

    /** Rebinds the row at [position] with [payload]. */
    fun setPayload(position: Int, payload: Any?) = notifyItemChanged(position, payload)

    override fun getEmptyLayoutId(): Int = emptyLayoutRes

    override fun getErrorLayoutId(): Int = errorLayoutRes

    override fun getLoadingLayoutId(): Int = loadingLayoutRes

    override fun getRequestLayoutId(): Int = requestLayoutRes

    override fun getDataLayoutId(viewType: Int): Int {
        // View type 10 selects the load-more layout, and every other type gets the comment layout.
        // bindData then dispatches on the binding class, so each layout must produce the binding
        // that its data type expects.
        return if (viewType == 10) {
            R.layout.item_comment_load_more
        } else
            R.layout.item_comment
    }

    /**
     * These list casts are unchecked, so no element is checked here; the element casts happen
     * later inside CommentDiffCallback.
     */
    @Suppress("UNCHECKED_CAST")
    override fun calculateDiff(oldData: MutableList<AdapterItem>, newList: MutableList<AdapterItem>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(CommentDiffCallback(oldData as List<PartitionStateViewType>, newList as List<PartitionStateViewType>))
    }

    override fun bindData(binding: ItemBinding, data: AdapterItem, holder: RecyclerView.ViewHolder) {
        // Dispatch needs both the binding class and the data type to match. A pair that fits
        // neither branch is left unbound without any error.
        when {
            binding is ViewLoadItemBinding && data is PageKey -> bindReply(binding, data, holder)
            binding is CommentItemBinding2 && data is CommentUi -> bindComment(binding, data, holder)
        }
    }

    /**
     * One full turn takes 1000 ms. The same value is used to work out the angle of a stopped
     * spinner and how long it takes to return to 0°.
     */
    private val rotationDuration = 1000L
    // Rotation settings that each row's own animation copies
    private val loadingAnimation = RotateAnimation(
        0F, 360F,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = rotationDuration
        // With an infinite repeat, the spin only stops when animateLoading clears it.
        repeatCount = Animation.INFINITE
    }
    override fun bindDataWithPayloads(binding: ItemBinding, data: AdapterItem, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // The base class handles the payloads first, then the row-specific work below runs.
        super.bindDataWithPayloads(binding, data, holder, payloads)
        when {
            binding is ViewLoadItemBinding && data is PageKey -> animateLoading(binding, data, holder, payloads)
            binding is CommentItemBinding2 && data is CommentUi -> updateReactions(binding, data, holder, payloads)
        }
    }

    private fun animateLoading(
        binding: ViewLoadItemBinding,
        pageKey: PageKey,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Only the "loading" payload has an effect here. When several payloads are queued, each is
        // applied in order.
        payloads.forEach { payload ->
            if (payload == "loading") {
                // The current pageKey.loading value, not the payload itself, decides whether to
                // start or stop the spinner.
                if (pageKey.loading ) {
                    // A new RotateAnimation is created for each start, so every row gets its own
                    // start time instead of sharing loadingAnimation's.
                    binding.imageView.startAnimation(RotateAnimation(
                        0F, 360F,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        duration = loadingAnimation.duration
                        repeatCount = loadingAnimation.repeatCount
                    })
                } else {
                    // A view animation only changes how the view is drawn, not its rotation
                    // property. Before clearing, the angle is therefore worked out from the
                    // elapsed time and written to rotation, so the icon does not jump. For
                    // example, 1250 ms elapsed gives 250 ms into a turn, which is 90°.
                    val running = binding.imageView.animation
                    binding.imageView.clearAnimation()
                    if (running != null && running.hasStarted()) {
                        val elapsed = AnimationUtils.currentAnimationTimeMillis() - running.startTime
                        binding.imageView.rotation = (elapsed % rotationDuration) * 360f / rotationDuration
                    }
                    val currentRotation = binding.imageView.rotation
                    val degreesToComplete = 360
                    // The time scales with the angle at the spin's own speed: 90° gives 90 × 1000
                    // / 360 = 250 ms to turn back to 0°.
                    val durationToComplete = (currentRotation * rotationDuration / degreesToComplete).toLong()
                    binding.imageView.animate().rotation(0f).setDuration(durationToComplete).start()
                }
            }
        }
    }

    override fun bindError(binding: Any?, errorData: PartitionStateViewType.ErrorState, holder: RecyclerView.ViewHolder) {
        renderError(binding as LayoutErrorBinding, errorData, holder)
    }

    override fun bindRequest(binding: Any?, requestData: PartitionStateViewType.RequestState, holder: RecyclerView.ViewHolder) {
        renderRequest(binding as LayoutAnimationBinding, requestData, holder)
    }

    override fun bindRequestWithPayloads(binding: Any?, requestData: PartitionStateViewType.RequestState, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // Only the lottie playback is updated here; the click listener set by renderRequest is
        // left as it was.
        renderRequestPayload(binding as LayoutAnimationBinding, requestData, holder, payloads)
    }

    fun renderError(binding: LayoutErrorBinding, errorData: PartitionStateViewType.ErrorState, holder: RecyclerView.ViewHolder) = with(binding) {
        // Each field falls back to a default when the ErrorState leaves it null: the no_internet
        // animation, a generic title and a try-again message.
        animationView.setAnimationFromRowRes(errorData.detailRes ?: R.raw.no_internet)
        titleText.setText(errorData.titleRes ?: R.string.something_went_wrong)
        messageText.text = errorData.message ?: getStringRes(R.string.pleas_try_again_error)
        val action = errorData.action
        // The button is shown only when an action exists. Otherwise it is set to GONE, so a
        // recycled row does not show the previous button.
        if (action != null) {
            actionButton.visibility = View.VISIBLE
            actionButton.setText(action.type)
            actionButton.setOnClickListener { action.perform() }
        } else {
            actionButton.visibility = View.GONE
        }
    }

    private fun bindReply(binding: ViewLoadItemBinding, pageKey: PageKey, holder: RecyclerView.ViewHolder) {
        // Sets the pageKey on the binding for the layout's data binding. A tap asks to open the
        // replies for this key.
        binding.pageKey = pageKey
        binding.root.setOnClickListener { onClick(CommentAction.OpenReplay(pageKey)) }
    }

    fun renderRequest(binding: LayoutAnimationBinding, requestData: PartitionStateViewType.RequestState, holder: RecyclerView.ViewHolder) = with(binding) {
        // A disabled request stops and shows progress 0. An enabled request plays the 30 to 150
        // frame range.
        if (!requestData.enabled) {
            lottieView.stopAnimation()
            lottieView.setProgressForce(0.0f)
        } else {
            lottieView.playFrameRange(30, 150, 30, true)
        }

        // The listener is set again on every full bind, so it uses the current requestData. A null
        // action makes the tap do nothing.
        root.setOnClickListener { requestData.action?.invoke() }
    }

    fun renderRequestPayload(binding: LayoutAnimationBinding, requestData: PartitionStateViewType.RequestState, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) = with(binding) {
        // Unlike renderRequest, the disabled case here changes the frame range to 30 to 180
        // instead of stopping and resetting progress. The enabled case passes 0 instead of 30 as
        // the third argument.
        if (!requestData.enabled) {
            lottieView.setFrameRange(30, 180, false)
        } else {
            lottieView.playFrameRange(30, 150, 0, true)
        }

    }

    private fun updateReactions(binding: CommentItemBinding2, comment: CommentUi, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {

        // A "ripple" payload pulses the whole row for 500 ms. A Reaction payload selects its
        // reaction with the flag true, and a ReactionPayload with the flag false. Any other
        // payload is ignored.
        payloads.forEach { payload ->
            when {
                payload == "ripple" -> YoYo.with(Techniques.Pulse).duration(500).playOn(binding.root)
                payload is Reaction -> binding.reactions.selectReaction(payload.reaction, AreaType.Comments, true)
                payload is ReactionPayload -> binding.reactions.selectReaction(payload.reaction, AreaType.Comments, false)
            }
        }
    }

    private fun bindComment(binding: CommentItemBinding2, comment: CommentUi, holder: RecyclerView.ViewHolder) {
        // Comments with replies get a clickable emoji text that reports the pid of the first text
        // attr, or null if there is none, and they use the reply-message size. Other comments
        // clear the listener and clickable state, so a recycled row keeps no old handler.
        if (comment.getReplayCount() > 0) {
            binding.emojiText.setOnClickListener {
                val pid = comment.text?.attrs?.firstOrNull()?.pid
                onClick(CommentAction.ShowEmoji(pid))
            }
            binding.emojiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.root.resources.getDimension(R.dimen.comment_reply_message_size))
        } else {
            binding.emojiText.setOnClickListener(null)
            binding.emojiText.setClickable(false)
            binding.emojiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.root.resources.getDimension(R.dimen.caption_text_size))
        }
        binding.setComment(comment)

        // Returning true consumes long clicks, so they trigger nothing else.
        binding.root.setOnLongClickListener {
            true
        }

        // The position is read when the reaction happens, not at bind time, so it reflects any
        // moves since the bind.
        binding.reactions.bindMessage(comment.toBaseMessage(), true, object : ReactionGroupHolder.OnReactionListener {
            override fun onReactionChanged(message: BaseMessage?, reaction: Reaction, select: Boolean, view: ReactionGroupHolder) {
                onClick(CommentAction.AddReaction(comment, message?.reactions, reaction, select, holder.bindingAdapterPosition))
            }
        })
        binding.sticker.setOnClickListener {
            onClick(CommentAction.ShowSticker(binding.sticker.tag.toString()))
        }

        // The name and the avatar both open the profile of userName.currentUser, which OpenProfile
        // allows to be null.
        binding.userName.setOnClickListener { onClick(CommentAction.OpenProfile(binding.userName.currentUser)) }
        binding.avatar.setOnClickListener { onClick(CommentAction.OpenProfile(binding.userName.currentUser)) }
        binding.replyText.setOnClickListener { onClick(CommentAction.AddReplay(comment)) }
        // The position is read at click time, for the same reason as in the reaction listener.
        binding.frame.setOnClickListener { onClick(CommentAction.OpenMenu(comment, holder.bindingAdapterPosition)) }
    }

}
