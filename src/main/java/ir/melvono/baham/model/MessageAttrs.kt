/*
 * Holds a message's custom text attributes for Gson. The companion helpers build these attributes
 * from text, check message length, and prune attribute lists in place by offset or lock state.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.melvono.baham.tools.EmojiconEditText
import ir.melvono.baham.util.utils.AppUtils2

import java.io.Serializable

class MessageAttrs : Serializable {
    @SerializedName("attrs")
    @Expose
    var attrs: java.util.ArrayList<CustomAttr>? = null

    companion object {

        /**
         * Parses attributes from the text, replaces a null result with an empty list, then strips
         * locked attributes that lack an active pid.
         */
        fun create(text: CharSequence?): MessageAttrs {
            val p = MessageAttrs()
            val attrs = EmojiconEditText.parseAttrs(text)
            p.attrs = attrs ?: arrayListOf()
            removeLocks(p.attrs)
            return p
        }

        /**
         * A null message counts as length 0; the limit is strict, so 4089 characters pass and 4090
         * fail.
         */
        fun isLengthAllowed(message: String?): Boolean {
            return (message?.length ?: 0) < 4090
        }

        /**
         * Drops every attribute at or after offset; for example, offset 5 removes attributes at 5
         * and 9 but keeps one at 4. Matches are gathered first and removed afterwards, so the list
         * is not changed during forEach. A null list is left alone.
         */
        fun removeAttrsFrom(emojis: java.util.ArrayList<CustomAttr>?, offset: Int) {
            val toRemove = java.util.ArrayList<CustomAttr>()
            emojis?.forEach {
                if (it.offset >= offset)
                    toRemove.add(it)
            }

            toRemove.forEach { emojis?.remove(it) }
        }

        // Drops locked attributes (style -1) whose pid is not available
        fun removeLocks(emojis: java.util.ArrayList<CustomAttr>?) {
            val toRemove = java.util.ArrayList<CustomAttr>()
            emojis?.forEach {
                if (it.style == -1) {
                    val p = AppUtils2.activePidCache
                    // A missing pid is checked as 0.
                    if (!p.containsPid(it.pid ?: 0))
                        toRemove.add(it)
                }
            }

            toRemove.forEach { emojis?.remove(it) }
        }
    }
}
