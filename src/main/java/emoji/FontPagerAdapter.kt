/*
 * Lays out a flat emoji list as horizontal rows of eight in a RecyclerView and passes taps to a
 * callback. The emoji list is read once, when the adapter is built. Each position maps to a slice
 * of that list, and the holder rebuilds its row of text views on every bind. One size, computed
 * once in the companion, sets both the text size and the cell size.
 */
package emoji

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.stories.StoryConfigStore
import app.ui.viewext.floatDpToPx
import app.ui.viewext.intDpToPx
import ir.melvono.baham.tools.EmojiconTextView
import ir.melvono.baham.util.utils.AppUtils2

class FontPagerAdapter(private val context: Context, private val onEmojiSelected: (String) -> Unit) :
    RecyclerView.Adapter<FontPagerAdapter.EmojiPageHolder>() {

    // Emoji list loaded once per adapter instance
    private val emojis = StoryConfigStore.getEmojis()

    companion object {
        const val EMOJIS_PER_ROW = 8
        private val PADDING = 8.intDpToPx()
        // The cell size is the smaller of 50dp in pixels and the display width less ten paddings,
        // split eight ways. For example, a width of 1080 with 24px padding gives (1080-240)/8 =
        // 105.
        private val EMOJI_SIZE = minOf(50.0f.floatDpToPx(), (AppUtils2.instance.displaySize.x - PADDING * 10) / EMOJIS_PER_ROW)

        fun getEmojiSize():Int{
            return EMOJI_SIZE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiPageHolder {
        val layout = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            gravity = android.view.Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
            setPadding(PADDING, 0, 0, 0)
        }
        return EmojiPageHolder(layout)
    }

    override fun onBindViewHolder(holder: EmojiPageHolder, position: Int) {
        // Position 2 covers indices 16 to 23; the last row is clipped at emojis.size, so it may
        // hold fewer than eight.
        val startIndex = position * EMOJIS_PER_ROW
        val endIndex = minOf(startIndex + EMOJIS_PER_ROW, emojis.size)

        val pageEmojis = emojis.subList(startIndex, endIndex)
        holder.bindEmojis(pageEmojis)
    }

    override fun getItemCount(): Int {
        // Ceiling division: 17 emojis give (17+7)/8 = 3 rows, and an empty list gives 0.
        return (emojis.size + EMOJIS_PER_ROW - 1) / EMOJIS_PER_ROW
    }

    inner class EmojiPageHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val layout: LinearLayout = view as LinearLayout

        fun bindEmojis(emojiList: List<String>) {
            // Holders are recycled, so the previous row's views are cleared before new ones are
            // added.
            layout.removeAllViews()

            emojiList.forEach { emoji ->
                val emojiTextView = EmojiconTextView(context).apply {
                    text = emoji
                    isClickable = true
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, getEmojiSize().toFloat())
                    gravity = android.view.Gravity.CENTER
                    layoutParams = LinearLayout.LayoutParams(
                        getEmojiSize(),
                        getEmojiSize()
                    ).apply {
                        setMargins(0, 0, PADDING, 0)
                    }
                    setOnClickListener { view -> onEmojiClick(emoji, view) }
                }

                layout.addView(emojiTextView)
            }
        }

        private fun onEmojiClick(emoji: String, view: View) {
            onEmojiSelected(emoji)
        }
    }
}
