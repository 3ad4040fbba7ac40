/*
 * Answers emoji questions about message text using a map from emoji strings to path fragments on
 * the secondary server, loaded once from a bundled JSON resource. preloadEmojiMap schedules the
 * load, and isEmoji and buildEmojiUrl find no match until the map is filled. The two attribute
 * checks tell whether a text carries exactly one plain attribute that spans all of it.
 */
package ir.melvono.baham.tools

import android.content.Context
import app.helpers.DebugFlags
import ir.melvono.baham.R
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.InputStream
import app.api.GsonHolder

object MessageTextChecker {

    var emojiMap: HashMap<String, String>? = null
        private set

    private fun loadEmojiMap(context: Context) {
        emojiMap = try {
            val inputStream: InputStream = context.resources.openRawResource(R.raw.emojis)
            val jsonString = inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }

            val listType = object : com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.type
            GsonHolder.gson.fromJson(jsonString, listType)

        } catch (e: Exception) {
            // In debug builds a bad or missing resource fails loudly; otherwise an empty map is
            // kept, which lets a later preload try again.
            if (DebugFlags.DEBUG) {
                throw e
            }
            HashMap()
        }
    }


    fun preloadEmojiMap(context: Context, delay: Long) {
        // Loads only while the map is null or empty, so two calls made before the delayed load
        // runs both schedule it.
        if (emojiMap.isNullOrEmpty()) {
            AppUtils2.instance.runOnUiThread({ loadEmojiMap(context) }, delay)
        }
    }


    fun buildEmojiUrl(text: String?): String {
        val emoji = if (text == null) ""
        else text.replace("\ufe0f", "")
        return "${Public_Data.getSecondaryServerUrl()}${emojiMap?.get(emoji)}"

    }

    fun isEmoji(mtext: String?): Boolean {
        if (mtext == null) return false
        // Text longer than 8 characters after trimming is never treated as an emoji, and no lookup
        // is made.
        if (mtext.trim().length > 8) return false
        return emojiMap?.get(mtext.trim().replace("\ufe0f", "")) != null
    }

    fun isSingleEmojiMessage(mtext: String?, textAttrs: MessageAttrs?): Boolean {
        // True only for exactly one attribute with style -1, a length equal to the text and a pid
        // other than 1110.
        if (
                textAttrs == null ||
                textAttrs.attrs?.size != 1 ||
                textAttrs.attrs?.getOrNull(0)?.style != -1 ||
                mtext == null ||
                textAttrs.attrs?.getOrNull(0)?.length ?: 0 != mtext.length ||
                textAttrs.attrs?.getOrNull(0)?.pid == 1110
        ) return false
        return true
    }

    fun hasSingleCustomAttr(textAttrs: TextWithAttrs?): Boolean {
        if (
                textAttrs == null ||
                textAttrs.text.isEmpty()
        ) return false
        return try {
            !(textAttrs.attrs.size != 1 ||
                    textAttrs.attrs[0].style != -1 ||
                    textAttrs.attrs[0].length != textAttrs.text.length ||
                    textAttrs.attrs[0].pid == 1110)
        } catch (e : Exception) {
            e.printStackTrace()
            false
        }
    }

}
