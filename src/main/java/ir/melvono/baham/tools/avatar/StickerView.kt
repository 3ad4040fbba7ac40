/*
 * Shows a sticker from a code string, and hides the view when the code is empty or fails to load.
 * A code splits into a group and an item. A four-character group loads the Sticker model's big
 * item URL, and any other group loads a PNG under the API base URL.
 */
package ir.melvono.baham.tools.avatar

import android.content.Context
import android.util.AttributeSet
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.util.Public_Data

class StickerView : ImageAnimationView {
    private var code: String? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Splits a sticker code into its group and item parts
    private fun splitSticker(sticker: String): Pair<String, String> {
        // A "G" prefix makes the rest both group and item ("G12" gives "12", "12").
        // Eight-character codes split 4+4 and others split 3+rest ("123456" gives "123", "456").
        if (sticker.get(0) == 'G') {
            val group = sticker.substring(1, sticker.length)
            return group to group
        }
        val o = if (sticker.length == 8)
            4
        else
            3
        val group = sticker.substring(0, o)
        val item = sticker.substring(o, sticker.length)
        return group to item
    }

    fun showSticker(sticker: String?) {
        // The code is stored before loading, so repeating a code that failed returns here without
        // a retry.
        if (code == sticker) return
        code = sticker
        if (sticker.isNullOrEmpty()) {
            visibility = GONE
            return
        }

        try {
            val (group, item) = splitSticker(sticker)

            tag = group
            if (group.length == 4)
                showBigSticker(group, item)
            else
                showSmallSticker(group, item)

            visibility = VISIBLE

        } catch (e: Exception) {
            visibility = GONE
        }
    }

    private fun showSmallSticker(group: String, item: String) {
        val url = Public_Data.apiBaseUrl + group + "/" + item + ".png"
        loadImage(url, false)
    }

    private fun showBigSticker(group: String, item: String) {
        try {
            val url = Sticker(group.toInt()).getBigItem(item.toInt())
            // A null URL throws here, and showSticker then hides the view; a non-numeric group or
            // item falls back to the PNG path.
            loadImage(url!!, true)

        } catch (_: NumberFormatException) {
            showSmallSticker(group, item)
        }
    }

    fun setShowSticker(sticker: String?) {
        showSticker(sticker)
    }
}
