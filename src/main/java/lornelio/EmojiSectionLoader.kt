package lornelio

import android.content.Context
import androidx.core.util.Pair
import app.database.EmojiDatabaseHelper
import ir.melvono.baham.R
import ir.melvono.baham.model.CustomAttr

/**
 * Builds the emoji grid's items: each section is a title row (its text after the "h_" marker the
 * adapter looks for) followed by its emoji. The recent emoji come first when there are any, then
 * every emoji of the emoji database.
 */
object EmojiSectionLoader {

    /** The items and the adapter positions where the sections begin (the search row is position 0). */
    @JvmStatic
    fun load(context: Context, recent: List<CustomAttr>?): Pair<List<CustomAttr>, IntArray> {
        val items = ArrayList<CustomAttr>()
        val starts = ArrayList<Int>()
        if (!recent.isNullOrEmpty()) {
            starts.add(items.size + 1)
            items.add(title(context.getString(R.string.emoji_recent)))
            items.addAll(recent)
        }
        starts.add(items.size + 1)
        items.add(title(context.getString(R.string.all)))
        items.addAll(fromEmojis(EmojiDatabaseHelper.getInstance(context).searchEmojis("")))
        return Pair(items, starts.toIntArray())
    }

    /** The given emoji as grid items; plain emoji text becomes an item of its own. */
    @JvmStatic
    fun fromEmojis(list: List<*>?): List<CustomAttr> {
        val items = ArrayList<CustomAttr>()
        list?.forEach {
            when (it) {
                is CustomAttr -> items.add(it)
                is CharSequence -> items.add(emoji(it.toString()))
            }
        }
        return items
    }

    private fun title(text: String) = emoji("h_$text")

    private fun emoji(text: String) = CustomAttr(text, 0L, 0, text.length, 0, null, -1)
}
