/*
 * Shows Story items as rows built from ButtonAvatarTextBinding, each bound to a StoryItem view
 * model. Each StoryHolder records the body text view's starting background, typeface, colours and
 * shadow when it is created, and restores them at the start of every bind. It then applies either
 * an unsupported-story fallback or the text style parsed for TEXT stories. Row callbacks from
 * StoryItem go to the holder, which forwards them to the adapter's listener with the holder's
 * current position.
 */
package app.supervision

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import compat.ColorResolver
import app.databinding.ButtonAvatarTextBinding
import com.google.gson.GsonBuilder
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.enums.TextStyle
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryAttrs
import ir.melvono.baham.util.utils.AppUtils2

class StoryAdapter(val context: Context) : RecyclerView.Adapter<StoryAdapter.StoryHolder>() {

    /**
     * Backing list read by bind and getItemCount; only changes made through removeItem send
     * notifications.
     */
    val items = arrayListOf<Story>()
    var listener: StoryItem.Listener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryHolder {
        val binding = ButtonAvatarTextBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StoryHolder(binding)
    }

    override fun onBindViewHolder(holder: StoryHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size

    fun removeItem(adapterPosition: Int) {
        items.removeAt(adapterPosition)
        notifyItemRemoved(adapterPosition)
        // Rows after the removed one move up by one index, so the range change rebinds them and
        // each holder reads the item at its new index.
        notifyItemRangeChanged(adapterPosition, itemCount)
    }

    inner class StoryHolder(
        val binding: ButtonAvatarTextBinding
    ) : RecyclerView.ViewHolder(binding.root), StoryItem.Listener {

        private lateinit var storyItem: StoryItem
        lateinit var item: Story
        /**
         * These are captured once per holder, before any story styling, so bind can undo styles
         * that a recycled holder kept from an earlier TEXT or unsupported story.
         */
        private val defaultBackgroundState = binding.bodyText.background?.constantState
        private val defaultTypeface = binding.bodyText.typeface
        private val defaultTextColors = binding.bodyText.textColors
        private val defaultShadowRadius = binding.bodyText.shadowRadius
        private val defaultShadowDx = binding.bodyText.shadowDx
        private val defaultShadowDy = binding.bodyText.shadowDy
        private val defaultShadowColor = binding.bodyText.shadowColor

        fun bind(position: Int) {
            item = items[position]
            // newDrawable builds a fresh drawable from the saved state on each bind instead of
            // sharing one instance between rows.
            binding.bodyText.background = defaultBackgroundState?.newDrawable()
            binding.bodyText.typeface = defaultTypeface
            binding.bodyText.setTextColor(defaultTextColors)
            binding.bodyText.setShadowLayer(
                defaultShadowRadius, defaultShadowDx, defaultShadowDy, defaultShadowColor
            )
            // The placeholder text is written into the Story itself before StoryItem is built, so
            // the bound view model shows it.
            if (item.type == StoryType.UNSUPPORTED) {
                item.text = context.getString(R.string.unsupported_story)
                binding.bodyText.setBackgroundColor(
                    ColorResolver.resolveColor(context, R.color.colorRowNumber)
                )
            }
            storyItem = StoryItem(item, this)
            binding.setViewModel(storyItem)
            if (item.type == StoryType.TEXT) {
                // If attrsString does not parse, the error is printed and styling uses whatever
                // attrs the item already held.
                try {
                    item.attrs = GsonBuilder().create()
                        .fromJson(item.attrsString, StoryAttrs::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                applyTextStyle(binding.bodyText, item.attrs)
            }
            binding.executePendingBindings()
        }

        fun applyTextStyle(textView: TextView, attrs: StoryAttrs) {
            // A bgColor of 0 means no colour was chosen, so the app's row colour is used instead.
            if (attrs.bgColor == 0) {
                textView.setBackgroundColor(
                    ColorResolver.resolveColor(context, R.color.colorRowNumber)
                )
            } else {
                textView.setBackgroundColor(attrs.bgColor ?: 0)
            }
            // A missing textStyle counts as BOLD. The four plain styles pass their enum ordinal as
            // the typeface style int. Every style except NORMAL also gets a small shadow, coloured
            // by scaleLightness applied to the background colour.
            when (val textStyle = attrs.textStyle ?: TextStyle.BOLD) {
                TextStyle.NORMAL, TextStyle.BOLD, TextStyle.ITALIC, TextStyle.BOLD_ITALIC -> {
                    if (textStyle == TextStyle.NORMAL) {
                        textView.setShadowLayer(0f, 0f, 0f, 0)
                    } else {
                        textView.setShadowLayer(
                            2f,
                            0f,
                            1f,
                            AppUtils2.colorConverter.scaleLightness(attrs.bgColor ?: 0)
                        )
                    }
                    textView.setTypeface(
                        textView.typeface,
                        textStyle.ordinal
                    )
                }
                // NEON draws regular-weight text with a white shadow of radius 15 and no offset,
                // centred under the glyphs.
                TextStyle.NEON -> {
                    textView.setTypeface(textView.typeface, TextStyle.NORMAL.ordinal)
                    textView.setShadowLayer(15f, 0f, 0f, Color.WHITE)
                }
                else -> Unit
            }
            // A textColor of -1 keeps the colours restored at the start of bind.
            if (attrs.textColor != -1) {
                textView.setTextColor(attrs.textColor)
            }
        }

        /**
         * Each callback ignores the position StoryItem passes and sends absoluteAdapterPosition,
         * which reflects removals made since the row was bound.
         */
        override fun removeItem(story: Story, position: Int) {
            listener?.removeItem(story, absoluteAdapterPosition)
        }

        override fun showMedia(story: Story, position: Int) {
            listener?.showMedia(story, absoluteAdapterPosition)
        }

        override fun requestDelete(story: Story, position: Int) {
            listener?.requestDelete(story, absoluteAdapterPosition)
        }

        override fun openStory(story: Story, position: Int) {
            listener?.openStory(story, absoluteAdapterPosition)
        }
    }
}
