package emoji

import android.icu.lang.UCharacter
import android.icu.lang.UProperty
import android.icu.text.BreakIterator

/**
 * The emojis of this text in order, one entry per emoji (a character cluster that starts with an
 * emoji drawn as a picture); with [allowed] given, only the ones it holds.
 */
fun String.extractEmojis(allowed: Collection<String>?): List<String> {
    val emojis = ArrayList<String>()
    val clusters = BreakIterator.getCharacterInstance()
    clusters.setText(this)
    var start = clusters.first()
    var end = clusters.next()
    while (end != BreakIterator.DONE) {
        val cluster = substring(start, end)
        val first = cluster.codePointAt(0)
        val isEmoji = UCharacter.hasBinaryProperty(first, UProperty.EMOJI) &&
            (UCharacter.hasBinaryProperty(first, UProperty.EMOJI_PRESENTATION) || cluster.length > Character.charCount(first))
        if (isEmoji && (allowed == null || cluster in allowed)) emojis.add(cluster)
        start = end
        end = clusters.next()
    }
    return emojis
}
