/*
 * Shows a list of Story objects in a RecyclerView, in one of two layouts chosen by mode. In mode
 * 2, row 0 is a MultiStoryHolder that previews the first three stories, and each later row is a
 * TextStoryHolder that shows the story two places further on in the list. In any other mode, each
 * row shows the story at its own index: an EmptyStoryHolder when the id is -1 and a
 * SingleStoryHolder otherwise. Every holder builds a fresh view model on each bind, passes itself
 * in as the click listener, and forwards clicks to the adapter's listener. The typeface and the
 * current user id are loaded on the first bind that needs them and are then shared through adapter
 * fields.
 */
package app.story

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.GsonBuilder
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.enums.TextStyle
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryAttrs
import ir.melvono.baham.util.utils.AppUtils2
import app.animation.ViewAnimations
import app.databinding.FeedItemBinding
import app.databinding.ImageViewBinding
import app.databinding.LinkCardBinding
import app.databinding.ProfileItemBinding
import app.dialog.IndexedViewHolder
import app.helpers.UserSession
import app.stories.PollViewFactory
import story.StoryItemViewModel
import app.ui.viewext.getViewOffset
import app.ui.viewext.intDpToPx
import androidx.core.content.ContextCompat

/**
 * width and height affect only SingleStoryHolder rows, and only when both are non-null.
 */
class StoryAdapter(
    val ctx: Context,
    private val mode: Int,
    private val width: Int? = null,
    private val height: Int? = null,
    private val headerView: View?
) : RecyclerView.Adapter<IndexedViewHolder>() {

    /**
     * While this is null, every row click is dropped.
     */
    var listener: StoryItem.StoryClickListener? = null
    var typeface: Typeface? = null
    /**
     * Only assigning a new list triggers a full refresh. Changing the current list in place does
     * not notify the adapter.
     */
    var stories = ArrayList<Story>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Filled on first bind by TextStoryHolder or MultiStoryHolder, then reused for the adapter's
     * lifetime.
     */
    var userId: Long? = null

    /**
     * When null, selection is off and rows are built as not selectable. Otherwise a row counts as
     * selected when its story id is in this list.
     */
    var selectedIds: ArrayList<Long>? = null

    companion object {}

    override fun onBindViewHolder(holder: IndexedViewHolder, position: Int) {
        holder.bindPosition(position)
    }

    /**
     * View types map to holders as follows: 2 is text, 1 is single, 4 is empty, and anything else
     * is multi. Type 3, used for row 0 in mode 2, falls through to MultiStoryHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexedViewHolder {
        return when (viewType) {
            2 -> {
                val binding = FeedItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                TextStoryHolder(binding)
            }

            1 -> {
                val binding = LinkCardBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                // Only for single story holder
                if (height != null && width != null) {
                    // The elevation scales with the requested width, and the same value becomes
                    // the margin on all four sides. For example, a width of 300 px gives an
                    // elevation of 50 and 50 px margins.
                    val elevation = width / 6f

                    binding.cardView.cardElevation = elevation

                    (binding.cardView.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.setMargins(
                            elevation.toInt(),
                            elevation.toInt(),
                            elevation.toInt(),
                            elevation.toInt()
                        )

                    // The content keeps the exact requested size, whatever the size of the card
                    // around it.
                    binding.contentLayout.layoutParams.width = width
                    binding.contentLayout.layoutParams.height = height

                    binding.titleText.visibility = View.GONE
                }

                SingleStoryHolder(binding)
            }

            4 -> {
                val binding = ImageViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                EmptyStoryHolder(binding)
            }

            else -> {
                val binding = ProfileItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                MultiStoryHolder(binding)
            }
        }
    }

    inner class SingleStoryHolder(
        val binding: LinkCardBinding
    ) : IndexedViewHolder(binding.root), StoryItem.StoryClickListener {

        var viewModel: StoryItem? = null
        lateinit var item: Story

        override fun bindPosition(position: Int) {
            item = stories[position]

            // A missing selection list means not selected, not an error.
            val selected = selectedIds?.contains(item.id) ?: false

            // This must run before the StoryItem is built, because StoryItem copies the text of
            // unsupported stories when it is created. The replacement text is written into the
            // shared Story object itself.
            if (item.type == StoryType.UNSUPPORTED) {
                item.text = ctx.getString(R.string.unsupported_story_text)
                val radiusPx = 23.intDpToPx()
                binding.linkText.background =
                    PollViewFactory.createRoundedBackground(
                        ContextCompat.getColor(itemView.context, R.color.semiTransparent),
                        radiusPx
                    )
            }

            // Passing 0 as the user id means isOwner, and so isTopRanked, is always false for
            // these rows.
            viewModel = StoryItem(
                item,
                isSelectable = selectedIds != null,
                isSelected = selected,
                mListener = this,
                position = absoluteAdapterPosition,
                currentUserId = 0L
            )

            binding.setViewModel(viewModel)

            // The attrs are parsed again from attrsString on every bind. If parsing throws, the
            // stack trace is printed and whatever attrs the story already held is used for
            // styling.
            if (item.type == StoryType.TEXT) {
                try {
                    item.attrs = GsonBuilder().create().fromJson(
                        item.attrsString,
                        StoryAttrs::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                applyTextStyle(binding.linkText, item.attrs)
            }
            binding.executePendingBindings()
        }

        /**
         * The position argument is ignored, and the holder's current adapter position is reported
         * instead. The offset to the header view is sent only when a header view was given.
         */
        override fun onStoryClick(story: Story, position: Int, ids: IntArray?) {
            listener?.onStoryClick(story, absoluteAdapterPosition, headerView?.let { binding.root.getViewOffset(it) })
        }
    }

    inner class TextStoryHolder(
        val binding: FeedItemBinding
    ) : IndexedViewHolder(binding.root), StoryItem.StoryClickListener {

        var viewModel: StoryItem? = null
        lateinit var item: Story

        override fun bindPosition(position: Int) {
            // The font asset is loaded once and stored on the adapter, so every holder shares it.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(ctx.assets, "Jersey.ttf")
            }

            if (userId == null) {
                // A missing session id becomes 0.
                userId = (UserSession.userId ?: "0").toLong()
            }

            // Row 0 previews stories 0 to 2, so adapter row 1 shows stories[3], row 2 shows
            // stories[4], and so on.
            item = stories[position + 2]

            val selected = selectedIds?.contains(item.id) ?: false

            if (item.type == StoryType.UNSUPPORTED) {
                item.text = ctx.getString(R.string.unsupported_story_text)
                val radiusPx = 23.intDpToPx()
                binding.linkText.background =
                    PollViewFactory.createRoundedBackground(
                        ContextCompat.getColor(itemView.context, R.color.semiTransparent),
                        radiusPx
                    )
            }

            // The position passed here is shifted by 3, which raises the rank needed for
            // isTopRanked. For example, at adapter row 1 the position is 4, so a rank of 5 is not
            // enough (5 is not greater than 1 + 4) but a rank of 6 is.
            viewModel = StoryItem(
                storyMedia = item,
                isSelectable = selectedIds != null,
                isSelected = selected,
                mListener = this,
                position = absoluteAdapterPosition + 3,
                currentUserId = userId!!
            )

            binding.setPost(viewModel)
            binding.statusText.typeface = typeface
            binding.countText.typeface = typeface
            if (item.type == StoryType.TEXT) {
                try {
                    item.attrs = GsonBuilder().create().fromJson(
                        item.attrsString,
                        StoryAttrs::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                applyTextStyle(binding.linkText, item.attrs, binding.imageView)
            }
            binding.executePendingBindings()
        }

        override fun onStoryClick(story: Story, position: Int, ids: IntArray?) {
            // The reported position is the story's index in stories, which matches the +2 used in
            // bindPosition.
            listener?.onStoryClick(story, absoluteAdapterPosition + 2, null)
        }
    }

    /**
     * Both gradient stops are the same color, so the result is a plain colored oval.
     */
    private fun createSolidBackground(color: Int): GradientDrawable {
        return GradientDrawable(
            GradientDrawable.Orientation.TL_BR,
            intArrayOf(color, color)
        ).apply { shape = GradientDrawable.OVAL }
    }

    /**
     * Sets a text view's background, shadow, typeface style and text color from a story's attrs.
     * Passing a drawee view only switches the background from a flat color to an oval drawable;
     * the drawee view itself is not styled.
     */
    fun applyTextStyle(
        textView: TextView,
        attrs: StoryAttrs,
        simpleDraweeView: SimpleDraweeView? = null
    ) {

        val bgColor = attrs.bgColor
        // Background
        when {
            // A bgColor of 0 gets the semi-transparent resource color. A null bgColor does not
            // match 0 here and ends up in the else branch with color 0.
            bgColor == 0 -> {
                if (simpleDraweeView == null)
                    textView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.semiTransparent))
                else
                    textView.background =
                        createSolidBackground(ContextCompat.getColor(ctx, R.color.semiTransparent))
            }

            else -> {
                if (simpleDraweeView == null)
                    textView.setBackgroundColor(attrs.bgColor ?: 0)
                else
                    textView.background = createSolidBackground(attrs.bgColor ?: 0)
            }
        }

        // Text style
        when (val textStyle = attrs.textStyle ?: TextStyle.BOLD) {
            TextStyle.NORMAL, TextStyle.ITALIC, TextStyle.BOLD, TextStyle.BOLD_ITALIC -> {
                // NORMAL has ordinal 0 and gets no shadow. The other three styles get a small drop
                // shadow whose color comes from scaleLightness applied to the background color.
                if (textStyle.ordinal == 0)
                    textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
                else {
                    val scaledLightness =
                        AppUtils2.colorConverter.scaleLightness(attrs.bgColor ?: 0)
                    textView.setShadowLayer(2f, 0f, 1f, scaledLightness)
                }

                // The enum's ordinal is passed directly as the Typeface style constant, so the
                // declaration order of TextStyle has to match those constants.
                textView.setTypeface(textView.typeface, textStyle.ordinal)
            }

            // A white glow with no offset, which keeps the typeface at the NORMAL style.
            TextStyle.NEON -> {
                val neonColor = Color.WHITE

                val radius = 15f
                textView.setShadowLayer(radius, 0f, 0f, neonColor)
                textView.setTypeface(textView.typeface, TextStyle.NORMAL.ordinal)
            }
            else -> Unit
        }

        // Text color
        if (attrs.textColor != -1) {
            // A textColor of -1 leaves the view's current color as it is.
            textView.setTextColor(attrs.textColor)
        }

    }

    /**
     * In mode 2 the first three stories share row 0. For example, 5 stories give 3 rows: the
     * preview row plus rows for stories 3 and 4. Any list of 1 to 3 stories gives only the preview
     * row.
     */
    override fun getItemCount(): Int = when (mode) {
        2 -> when (stories.size) {
            0 -> 0
            1, 2, 3 -> 1
            else -> stories.size - 2
        }

        else -> stories.size
    }

    /**
     * Returns 3 for the preview row and 2 for the later rows in mode 2. In other modes it returns
     * 4 for the placeholder id -1 and 1 otherwise.
     */
    override fun getItemViewType(position: Int) = when (mode) {
        2 -> when (position) {
            0 -> 3
            else -> 2
        }

        else -> if (stories[position].id == -1L) 4 else 1

    }

    inner class MultiStoryHolder(
        val binding: ProfileItemBinding
    ) : IndexedViewHolder(binding.root), StoryItem.StoryClickListener {

        var viewModel: StoryItemViewModel? = null
        var previewStories = ArrayList<Story>()

        override fun bindPosition(position: Int) {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(ctx.assets, "Jersey.ttf")

            }
            if (userId == null) {
                userId = (UserSession.userId ?: "0").toLong()
            }

            // Takes at most the first three stories; fewer are taken if the list is shorter. The
            // position is not used.
            previewStories = ArrayList()
            for ((index, story) in stories.withIndex()) {
                if (index < 3)
                    previewStories.add(story)
            }

            binding.footerText.typeface = typeface
            binding.statusText.typeface = typeface
            binding.titleText.typeface = typeface
            binding.subtitleText.typeface = typeface
            binding.actionText.typeface = typeface

            // Each preview index has a fixed slot: 0 is the centre, 1 the left and 2 the right.
            // Slots with no story keep whatever they showed from an earlier bind.
            for ((index, story) in previewStories.withIndex()) {
                when (index) {
                    0 -> bindPreview(story, binding.captionLink, binding.photoCenter)
                    1 -> bindPreview(story, binding.nameLink, binding.photoLeft)
                    2 -> bindPreview(story, binding.bodyLink, binding.photoRight)
                }
            }


            // The holder passes itself as listener, so clicks come back through onStoryClick
            // below.
            viewModel = StoryItemViewModel(previewStories, this, userId!!)
            binding.photoLeft.clearAnimation()
            ViewAnimations.startRotation(binding.photoBadge, 80000)
            binding.viewModel = viewModel
            binding.executePendingBindings()
        }

        fun bindPreview(
            story: Story,
            textView: TextView,
            simpleDraweeView: SimpleDraweeView
        ) {

            // Unsupported previews get the replacement text written into the Story object before
            // the view model is built from these stories.
            if (story.type == StoryType.UNSUPPORTED) {
                story.text = ctx.getString(R.string.unsupported_story_text)
                val radiusPx = 23.intDpToPx()
                // This styles the text view of the slot the preview is for.
                textView.background =
                    PollViewFactory.createRoundedBackground(
                        ContextCompat.getColor(itemView.context, R.color.semiTransparent),
                        radiusPx
                    )
            }

            // This parses and styles the same way SingleStoryHolder does, but passes the drawee
            // view, which makes the background an oval.
            if (story.type == StoryType.TEXT) {
                try {
                    story.attrs = GsonBuilder().create().fromJson(
                        story.attrsString,
                        StoryAttrs::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                applyTextStyle(textView, story.attrs, simpleDraweeView)
            }
        }

        /**
         * Unlike the other holders, this one forwards the position it receives instead of its own
         * adapter position.
         */
        override fun onStoryClick(story: Story, position: Int, ids: IntArray?) {
            listener?.onStoryClick(story, position, headerView?.let { binding.root.getViewOffset(it) })
        }
    }

    inner class EmptyStoryHolder(
        val binding: ImageViewBinding
    ) : IndexedViewHolder(binding.root), StoryItem.StoryClickListener {

        var viewModel: StoryItem? = null

        lateinit var item: Story

        override fun bindPosition(position: Int) {

            item = stories[position]

            // Rows built here are never marked as selected, even when selection is on.
            viewModel = StoryItem(
                item,
                isSelectable = selectedIds != null,
                isSelected = false,
                mListener = this,
                position = absoluteAdapterPosition,
                currentUserId = 0L
            )

            binding.viewModel = viewModel

            binding.executePendingBindings()
        }

        override fun onStoryClick(story: Story, position: Int, ids: IntArray?) {
            listener?.onStoryClick(story, absoluteAdapterPosition, headerView?.let { binding.root.getViewOffset(it) })
        }
    }
}
