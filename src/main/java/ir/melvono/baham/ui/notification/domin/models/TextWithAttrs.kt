/*
 * Holds a display string with CustomAttr spans, each addressed by offset and length into that
 * string, and builds new instances by prepending, appending, joining, truncating, quoting or
 * editing mention tags. Most editing methods shift the offsets of attrs whose text moved by the
 * length inserted ahead of them, so spans keep pointing at the same characters. Mentions are
 * marked with baham-userName tags, which convertMentionToBlueAttr and removeFirstMention find with
 * the same regex. Instances cross component boundaries as Parcelables, with each attr written as a
 * Serializable.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.model.CustomAttr

data class TextWithAttrs(
    @SerializedName("text")
    var text: String,

    @SerializedName("attrs")
    var attrs: List<CustomAttr>,
    ) : Parcelable {

    /**
     * Replaces the first tag with its inner name and adds one attr at the tag's old start,
     * spanning the name's length; existing attrs keep their offsets. For example, "hi
     * <baham-userName>ali</baham-userName>" becomes "hi ali" with a new attr at offset 3 and
     * length 3. Returns this when there is no tag.
     */
    fun convertMentionToBlueAttr(): TextWithAttrs {
        val matcher = Regex("<\\s*baham-userName[^>]*>(.*?)<\\s*/\\s*baham-userName>")
        val match = matcher.find(text) ?: return this

        val fullRange = match.range
        val fullStart = fullRange.first
        val fullEnd = fullRange.last + 1

        val group1 = match.groups[1] ?: return this
        val userName = group1.value
        val userNameLength = userName.length

        val newAttr = CustomAttr(
            null,
            null,
            0xFF1976D2.toInt(),
            userNameLength,
            fullStart,
            null,
            1024
        )
        val newText = text.removeRange(fullStart, fullEnd).let {left->
            left.substring(0,fullStart)+userName+(left.substring(fullStart))
        }

        val newAttrs = attrs.toMutableList().apply { add(newAttr) }
        return TextWithAttrs(newText, newAttrs)
    }

    /**
     * Returns a fresh mutable copy on each access, so callers can change it without touching
     * attrs.
     */
    val arrayData: ArrayList<CustomAttr>
        get() {
            return ArrayList(attrs)
        }

    /**
     * True only for an empty string; attrs are ignored, and whitespace-only text counts as
     * non-empty.
     */
    val isEmpty: Boolean
        get() = text.isEmpty()

    /**
     * Deletes the first tag together with its inner name; returns this when no tag matches.
     */
    fun removeFirstMention(): TextWithAttrs {

        val regex = "<\\s*baham-userName[^>]*>(.*?)<\\s*/\\s*baham-userName>"
        val matcher = Regex(regex)

        val match = matcher.find(text) ?: return this

        val fullRange = match.range
        val fullStart = fullRange.first
        val fullEnd = fullRange.last + 1

        val capturedText = match.groups[1]?.value ?: return this
        val capturedLength = capturedText.length

        val newText = text.removeRange(fullStart, fullEnd)

        // Attrs after the removed tag are shifted back by the captured name length; those before
        // it keep their offsets. The tag markup length is not subtracted.
        val newAttrs = attrs.map { oldAttr ->
            if (oldAttr.offset >= fullStart) oldAttr.copy(offset = oldAttr.offset - capturedLength)
            else oldAttr
        }

        return TextWithAttrs(newText, newAttrs)
    }



    fun addMentionToFirst(mentionName: String): TextWithAttrs {
        if (mentionName.isEmpty())
            return this
        val prefix = "@$mentionName "
        val wrappedMention = "<baham-userName>$prefix</baham-userName>"
        val newText = wrappedMention + this.text
        val shiftedAttrs = this.attrs.map { attr ->
            attr.copy(
                offset = attr.offset + prefix.length
            )
        }
        return TextWithAttrs(newText, shiftedAttrs)
    }

    fun combineWithOtherText(
        otherText: TextWithAttrs,
        middleText: String
    ): TextWithAttrs {
        val combinedText = this.text + " " + middleText + " " + otherText.text
        // محل اتصال را دقیقاً پس از تمام متن موجود + فاصله + middleText محاسبه کن
        val offsetForOther = this.text.length + middleText.length + 2
        val adjustedOtherAttrs = otherText.attrs.map { attr ->
            attr.copy(offset = attr.offset + offsetForOther)
        }
        val mergedAttrs = this.attrs + adjustedOtherAttrs
        return TextWithAttrs(combinedText, mergedAttrs)
    }

    fun addTextAfter(other: TextWithAttrs): TextWithAttrs {
        val newText = this.text + " " + other.text
        // شیفت بده چون متن دیگر حالا بعد از متن فعلی شروع میشه
        val adjustedOtherAttrs = other.attrs.map { attr ->
            attr.copy(offset = attr.offset + this.text.length + 1)
        }
        val mergedAttrs = this.attrs + adjustedOtherAttrs
        return TextWithAttrs(newText, mergedAttrs)
    }

    fun addTextBefore(other: TextWithAttrs): TextWithAttrs {
        val newText = other.text + " " + this.text
        // شیفت بده چون متن اصلی جابه‌جا شده
        val adjustedThisAttrs = this.attrs.map { attr ->
            attr.copy(offset = attr.offset + other.text.length + 1)
        }
        // The other text now starts at 0, so its attrs keep their offsets and come first in the
        // merged list.
        val mergedAttrs = other.attrs + adjustedThisAttrs
        return TextWithAttrs(newText, mergedAttrs)
    }


    fun safeTruncateText(
        wordCount: Int,
        maxGraphemes: Int
    ): TextWithAttrs {
        // The budget is the product of both arguments, counted in String length units (UTF-16
        // chars), not in words or graphemes. Attrs are filtered against the cut length before the
        // ellipsis is added, so no attr covers the three dots.
        val (truncatedOriginal, needsEllipsis) = safeTruncateText(text, wordCount*maxGraphemes)
        val newLength = truncatedOriginal.length
        val newAttrs = filterAttrsInRange(attrs, newLength)

        return if (needsEllipsis) {
            TextWithAttrs(truncatedOriginal + "...",newAttrs)
        } else {
            TextWithAttrs(truncatedOriginal,newAttrs)
        }
    }

    private fun safeTruncateText(text: String, maxLength: Int): Pair<String, Boolean> {
        if (text.length <= maxLength) return text to false

        // اگر تا ۶ کاراکتر بعد از maxLength فاصله‌ای بود، تا همان فاصله برش بزن
        val afterMax = text.substring(maxLength)
        // Only a space at index 0 to 5 of the remainder extends the cut. For example, with
        // maxLength 10, a first space at index 13 gives remainder index 3, so the cut ends at 13,
        // just before the space. A first space at 17 leaves the cut at 10.
        val nextSpaceAfterMax = afterMax.indexOf(" ").takeIf { it in 0..5 }?.let { maxLength + it }

        val end = nextSpaceAfterMax ?: maxLength
        return text.substring(0, end) to true
    }


    /**
     * Appends after one space; the attrs need no shift because the added text lies after all of
     * them.
     */
    fun addTextAfter(beforeText: String): TextWithAttrs {
        val newText="$text $beforeText"
        return TextWithAttrs(newText, attrs)
    }
    fun addTextBefore(afterText: String): TextWithAttrs {
        if (afterText.isEmpty())
            return this
        val newText="$afterText $text"
        val newAttrs = this.attrs.map { oldAttr ->
            oldAttr.copy(
                offset = oldAttr.offset + afterText.length + 1
            )
        }
        return TextWithAttrs(
            text = newText,
            attrs = newAttrs
        )
    }

    fun setBold(replaceEmpty: String? = null): TextWithAttrs {
        // Blank or whitespace-only text yields replaceEmpty, or an empty string when it is null,
        // and drops all attrs.
        if (text.trim().isEmpty())
            return TextWithAttrs(replaceEmpty.orEmpty(), emptyList())
        // Quoting adds one quote on each side, and the bold attr then spans the whole
        // new text from offset 0.
        val txt = TextWithAttrs("\"$text\"", attrs.map { it.copy(offset = it.offset + 1) })
        txt.attrs += CustomAttr(
            null,
            null,
            null,
            txt.text.length,
            0,
            null,
            1
        )
        return txt
    }

    fun trimEnd(): TextWithAttrs {
        return TextWithAttrs(text.trimEnd(),attrs)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the text, the attr count, then each attr as a Serializable; createFromParcel reads
     * them back in that order, so the two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(attrs.size)
        attrs.forEach {
            dest.writeSerializable(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<TextWithAttrs> {
        override fun createFromParcel(parcel: Parcel): TextWithAttrs {
            return TextWithAttrs(
                parcel.readString()!!, (0 until parcel.readInt()).map {
                    parcel.readSerializable() as CustomAttr
                }
            )
        }

        override fun newArray(size: Int): Array<TextWithAttrs?> {
            return arrayOfNulls(size)
        }
    }

    private fun filterAttrsInRange(
        originalAttrs: List<CustomAttr>?,
        newLength: Int,
        shiftOffset: Int = 0
    ): List<CustomAttr> {
        // Keeps an attr only if it starts and ends within the first newLength characters, so a
        // span cut in half is dropped rather than shortened. A null list yields an empty one.
        return originalAttrs?.filter {
            val start = it.offset + shiftOffset
            val end = it.offset + it.length

            start < newLength && end <= newLength
        } ?: emptyList()
    }
}
