/*
 * Rewrites text by swapping a fixed set of HTML-escaped sequences for replacement strings; the
 * table is filled once per instance and only read by replaceHtmlEmojis.
 */
package ir.melvono.baham.tools

import ir.melvono.baham.util.emoji.emojicon.text.EmojiHtmlUnescaper

class TextSanitizer {

    /**
     * Keys are HTML numeric character references, some combining several references; values are
     * the literal text that replaces each key's unescaped form.
     */
    private val  emojiMap = HashMap<String, String>()

    init {
        emojiMap["&#128040;"] = "\uD83E\uDD15"
        emojiMap["&#128024;"] = "\uD83D\uDE2D"
        emojiMap["&#128039;"] = "\uD83D\uDE1C"
        emojiMap["&#128053;"] = "\uD83D\uDE01"
        emojiMap["&#128028;"] = "\uD83D\uDE18"
        emojiMap["&#128011;"] = "\uD83D\uDE02"
        emojiMap["&#128057;"] = "\uD83E\uDD2E"
        emojiMap["&#128015;"] = "\uD83D\uDC8B"
        emojiMap["&#128046;"] = "\uD83D\uDE0E"
        emojiMap["&#128061;"] = "\uD83D\uDE01"
        emojiMap["&#128536;\u200D&#128541;"] = "\uD83D\uDE18"
        emojiMap["&#128003;"] = "\uD83D\uDE22"
        emojiMap["&#55357;&#56369;"] = "\uD83E\uDD28"
        emojiMap["&#55357;&#56365;"] = "\uD83D\uDE20"
        emojiMap["&#55357;&#56377;"] = "\uD83E\uDD22"
        emojiMap["&#55357;&#56368;"] = "\uD83D\uDE0F"
        emojiMap["&#55357;&#56376;"] = "\uD83E\uDD26\u200D\u2642"
        emojiMap["&#55357;&#56360;"] = "\uD83E\uDD15"
        emojiMap["&#55357;&#56367;"] = "\uD83E\uDD2F"
        emojiMap["&#55357;&#56379;"] = "\uD83D\uDE1C"
        emojiMap["&#55357;&#56375;"] = "\uD83E\uDD70"
    }

    fun replaceHtmlEmojis(input: String): String {
        var value = input
        // Keys are applied one at a time to the progressively edited text, so the output of an
        // earlier replacement is visible when later keys are matched.
        for ((first, second) in emojiMap.entries) {
            try {
                // A key whose unescaping throws, or returns null and so fails the non-null
                // assertion, is skipped silently and leaves the text unchanged for that key.
                val unEscape = EmojiHtmlUnescaper.unescape(first)!!
                if (value.contains(unEscape)) {
                    value = value.replace(unEscape, second)
                }
            } catch (e: Exception) {
            }
        }
        return value
    }
}
