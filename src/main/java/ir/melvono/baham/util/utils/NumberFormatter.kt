/*
 * Converts between the app's styled text and HTML, and formats numbers, digits, hex strings and
 * short counts. toHtml walks a Spanned in four nested passes (FormatSpan, then URLSpanReplacement,
 * then NestedSpan, then EmojiSpan) and finally escapes the text, so the tags of each pass wrap the
 * tags of the passes inside it. fromHtmlToSpans runs the reverse direction: Html.fromHtml parses
 * the markup, and SpanTagHandler hands the custom tags to EmojiSpanHandler. The spans that result
 * are turned into CustomAttr entities whose type numbers match the flag bits that appendSpanTags
 * reads. The companion routes clicks on auto-detected links, hashtags and mentions.
 */
package ir.melvono.baham.util.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import android.util.Patterns

import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.model.CustomAttr
import com.luseen.autolinklibrary.AutoLinkMode
import ir.melvono.baham.ui.extra.LinkActivity
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.FormatSpan
import ir.melvono.baham.util.NestedSpan
import ir.melvono.baham.util.URLSpanReplacement
import ir.melvono.baham.tools.EmojiconEditText
import ir.melvono.baham.tools.EmojiconTextView

import app.callback3.StringListener
import emojispans.EmojiSpan
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import app.helpers.Logger

import java.net.URL
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.ArrayDeque
import java.util.Locale

import kotlin.math.log10
import kotlin.math.pow

import org.xml.sax.Attributes
import org.xml.sax.ContentHandler
import org.xml.sax.Locator
import org.xml.sax.SAXException
import org.xml.sax.XMLReader

/**
 * The constructor is private, so instances come only from the companion's create(). The one piece
 * of instance state is the hex lookup table, so an instance can be shared.
 */
class NumberFormatter private constructor() {

    /**
     * Uppercase lookup table indexed by a 4-bit value, so bytesToHex always emits capital letters.
     */
    private val hexDigits = "0123456789ABCDEF".toCharArray()

    /**
     * Third pass of toHtml. It cuts [start, end) at every point where a NestedSpan begins or ends
     * and hands each piece to appendEmojiSpans, so emoji tags are never split across those
     * boundaries.
     */
    fun appendNestedSpans(out: StringBuilder, spannedText: Spanned, start: Int, end: Int) {
        var i = start
        while (i < end) {
            // A negative transition is treated as end, so the loop always advances and stops at
            // end.
            var nextSpanTransition = spannedText.nextSpanTransition(i, end, NestedSpan::class.java)
            if (nextSpanTransition < 0) {
                nextSpanTransition = end
            }
            val spans = spannedText.getSpans(i, nextSpanTransition, NestedSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                }
            }
            appendEmojiSpans(out, spannedText, i, nextSpanTransition)
            if (spans != null) {
                for (span in spans) {
                }
            }
            i = nextSpanTransition
        }
    }

    /**
     * Fourth pass of toHtml. It cuts the range at EmojiSpan boundaries and wraps each piece
     * covered by a visible emoji span in a baham-emoji element. EmojiSpanHandler reads that
     * element back when the HTML is parsed again.
     */
    fun appendEmojiSpans(out: StringBuilder, spannedText: Spanned, start: Int, end: Int) {
        var i = start
        while (i < end) {
            var nextSpanTransition = spannedText.nextSpanTransition(i, end, EmojiSpan::class.java)
            if (nextSpanTransition < 0) {
                nextSpanTransition = end
            }
            // These are the emoji spans covering the whole piece [i, nextSpanTransition). Because
            // the piece was cut at their boundaries, each one either covers all of it or none of
            // it.
            val spans = spannedText.getSpans(i, nextSpanTransition, EmojiSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    // A hidden span contributes no tag, so only its characters are written.
                    if (span != null && !span.hidden) {
                        val emoji = span.data
                        if (emoji != null) {
                            out.append("<baham-emoji data-id=\"" + emoji.id + "\" data-pid=\"" + emoji.pid + "\">")
                        }
                    }
                }
            }
            // The text inside the emoji element is still escaped, so characters such as '<' inside
            // an emoji cannot break the markup.
            appendEscaped(out, spannedText, i, nextSpanTransition)
            if (spans != null) {
                for (span in spans) {
                    if (span != null && !span.hidden) {
                        out.append("</baham-emoji>")
                    }
                }
            }
            i = nextSpanTransition
        }
    }

    /**
     * Writes text as HTML. A newline becomes <br>, the three markup characters become entities,
     * printable ASCII stays as is, and anything else becomes a decimal character reference; a tab,
     * for example, gives &#9;.
     */
    fun appendEscaped(out: StringBuilder, text: CharSequence, start: Int, end: Int) {
        var i = start
        while (i < end) {
            val c = text[i]
            if (c == '\n') {
                out.append("<br>")
            } else if (c == '<') {
                out.append("&lt;")
            } else if (c == '>') {
                out.append("&gt;")
            } else if (c == '&') {
                out.append("&amp;")
            } else if (c.code in 55296..57343) {
                // surrogate pair: written as one numeric character reference
                if (c.code < '\udc00'.code && i + 1 < end) {
                    val d = text[i + 1]
                    if (d.code in 56320..57343) {
                        // The code point is 0x10000 plus 10 bits from each half. For example,
                        // 0xD83D and 0xDE00 give 0x10000 | (0x3D shl 10) | 0x200, which is
                        // 0x1F600, written as &#128512;.
                        val codePoint = 0x010000 or (c.code - 0xd800 shl 10) or d.code - 0xdc00
                        out.append("&#").append(codePoint).append(";")
                        // This skips the low surrogate. Together with the ++i at the bottom of the
                        // loop, the whole pair is consumed.
                        ++i
                    }
                }
            } else if (c.code <= 0x7e && c.code >= 0x20) {
                if (c == ' ') {
                    // A run of n spaces gives n-1 &nbsp; and one plain space, so HTML does not
                    // collapse the run. Three spaces become "&nbsp;&nbsp; ".
                    while (i + 1 < end && text[i + 1] == ' ') {
                        out.append("&nbsp;")
                        ++i
                    }
                    out.append(' ')
                } else {
                    out.append(c)
                }
            } else {
                out.append("&#").append(c.code).append(";")
            }
            ++i
        }
    }

    /**
     * Starts the outermost pass over the whole text. The passes nest as FormatSpan, URL,
     * NestedSpan, emoji, and then escaped text.
     */
    fun toHtml(spannedText: Spanned): String {
        val out = StringBuilder()
        appendSpanTags(out, spannedText, 0, spannedText.length)
        return out.toString()
    }

    /**
     * Returns false, after logging, when the clipboard service or setPrimaryClip throws. Otherwise
     * it returns true.
     */
    fun copyToClipboard(text: CharSequence?): Boolean {
        try {
            val clipboard = Application.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Styled text goes on the clipboard twice, as plain characters and as HTML from
            // toHtml, so the app can restore its styling from the HTML while other apps can paste
            // the plain form. A null text falls through to the plain-text clip.
            if (text is Spanned) clipboard.setPrimaryClip(
                ClipData.newHtmlText(
                    "label",
                    text,
                    toHtml(text)
                )
            )
            else clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
            return true
        } catch (e: Exception) {
            Logger.logException(e)
            return false
        }
    }

    /**
     * Null and empty input both give "". Otherwise the result has two characters per byte.
     */
    fun bytesToHex(bytes: ByteArray?): String {
        if (bytes == null || bytes.isEmpty()) {
            return ""
        }
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF undoes sign extension, so byte -1 becomes 255 and is written as
            // "FF", and 0x0A becomes "0A".
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexDigits[v ushr 4]
            hexChars[j * 2 + 1] = hexDigits[v and 0x0F]
        }
        return String(hexChars)
    }

    /** Groups a whole number by thousands: 1234567 gives "1,234,567". Text that is no number comes back as it is. */
    fun formatNumber(value: Any?): String {
        val text = value?.toString() ?: return ""
        val number = text.trim().toLongOrNull() ?: return text
        // Locale.ENGLISH fixes the separator as a comma on any device. toLongOrNull rejects
        // fractions, so "12.5" comes back unchanged.
        return DecimalFormat("#,###", DecimalFormatSymbols(Locale.ENGLISH)).format(number)
    }

    /** ASCII digits become Persian ones while the app speaks Persian; other text is kept. */
    fun localizeDigits(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        if (Locale.getDefault().language != "fa") return text
        return buildString { for (c in text) append(if (c in '0'..'9') c + ('\u06F0' - '0') else c) }
    }

    /**
     * Uses find() and not matches(), so a web address anywhere in the text counts, as in "see
     * example.com today".
     */
    fun containsLink(text: String?): Boolean = !text.isNullOrEmpty() && Patterns.WEB_URL.matcher(text).find()

    /**
     * Any '#' counts, including one that is not followed by a word, as in "C#". Null gives false.
     */
    fun containsHashtag(text: String?): Boolean = text?.contains('#') == true

    /**
     * Each ASCII digit is shifted up by 1584: '5' (code 53) becomes code 1637. Every other
     * character is copied as is, and null or empty input gives "".
     */
    fun toArabicDigits(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        var dststr: StringBuilder? = StringBuilder()
        try {
            for (ch1 in str.toCharArray()) {
                var ch = ch1
                if (ch in '0'..'9')
                    ch += 1584
                dststr?.append(ch)
            }
        } catch (e: Exception) {
            return dststr!!.toString()
        }
        return dststr!!.toString() + ""
    }

    /**
     * Goes by the code rather than the name: characters U+06F0..U+06F9 are shifted down by 1728 to
     * ASCII digits, so U+06F0 (1776) becomes '0' (48). ASCII digits and all other characters stay
     * unchanged.
     */
    fun toPersianDigits(str: String?): String {
        if (str.isNullOrEmpty()) return ""
        var dststr: StringBuilder? = StringBuilder()
        try {
            for (ch1 in str.toCharArray()) {
                var ch = ch1
                if (ch in '\u06F0'..'\u06F9')
                    ch -= 1728
                dststr?.append(ch)
            }
        } catch (e: Exception) {
            return dststr!!.toString()
        }
        return dststr!!.toString() + ""
    }

    fun formatCount(like: Int?): String {
        if (like == null) return ""
        return if (like < 1000) like.toString() else {
            // exp is the number of whole thousand groups and picks the suffix. For example, 1500
            // gives exp 1, scales to 1.5 and prints "1.5K", 12345 gives "12.3K", 1500000 "1.5M".
            val exp = (log10(like.toDouble()) / log10(1000.0)).toInt()
            val format = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
            format.applyPattern("#,##0.#")
            // Int tops out near 2.1 billion, so exp is at most 3. Since like is at least 1000
            // here, exp is at least 1, so the index into "KMG" always lands on K, M or G.
            format.format(like / 1000.0.pow(exp.toDouble())) + "KMG"[exp - 1]
        }
    }

    /**
     * String.toInt throws NumberFormatException for text that is not a whole number, and this
     * method does not catch it.
     */
    fun formatCountString(like: String?): String {
        if (like.isNullOrEmpty()) return ""
        val likeInt = like.toInt()
        return formatCount(likeInt)
    }

    /**
     * Splits the number into groups of three from the right, collects them lowest first, then
     * joins them highest first with commas. For example, 1234567 gives groups "567", "234", "1"
     * and the result "1,234,567".
     */
    fun formatThousands(count: Int): String {
        var size = count
        if (size < 1000) return size.toString()
        val stack = ArrayList<String>()
        do {
            val next = size % 1000
            size /= 1000
            if (size > 0) {
                // Groups below the highest are zero-padded, so 1005 gives "005" and "1", which
                // join to "1,005". The highest group is left unpadded.
                stack.add(String.format(Locale.ENGLISH, "%03d", next))
            } else {
                stack.add(next.toString())
            }
        } while (size != 0)
        val sb = StringBuilder()
        var pos = stack.size - 1
        while (pos >= 0) {
            sb.append(stack[pos--])
            if (pos != -1) sb.append(',')
        }
        return sb.toString()
    }

    /**
     * Scales count by 1000 per step until the scaling number drops below 1000, then picks the
     * suffix for that step. For example, 2000 gives "2K" and 1234 gives 1.234, printed as "1.2K".
     * forceSize, when nonzero, decides the number of steps in place of count.
     */
    fun formatShort(count: Int, forceSize: Int): String {
        if (count == 0) return "0"
        var size = count.toFloat()
        var next = forceSize
        // A forceSize of 0 means count alone decides the scale. If that number is below 1000, the
        // full comma-grouped value is returned.
        if (next == 0) next = count
        if (next < 1000) return formatThousands(count)
        val other = arrayOf(
            "",
            "K",
            "M",
            "G",
            "T",
            "P",
        )
        var i = 0
        // The loop stops at the last suffix, so values past the P range still get "P", with a
        // larger leading number.
        while (next >= 1000 && i < other.size - 1) {
            next /= 1000
            size /= 1000
            i++
        }
        // Used when forceSize forces more steps than count needs. For example, count 50 with
        // forceSize 1000 scales to 0.05, which is returned as "0".
        if (size < 0.1) return "0"
        else {
            // Truncates to one decimal by way of an integer. When size has no further decimals,
            // the integer form is printed; otherwise one decimal is printed.
            val normalSize = (size * 10).toInt().toFloat()
            if (size * 10 == normalSize) {
                return String.format(
                    Locale.ENGLISH,
                    "%s%s",
                    formatThousands(size.toInt()),
                    other[i]
                )
            } else {
                return String.format(Locale.ENGLISH, "%.1f%s", normalSize / 10, other[i])
            }
        }
    }

    /**
     * Marker span that EmojiSpanHandler places during parsing: type 0 for a spoiler tag and type 1
     * for a pre tag. fromHtmlToSpans turns these into entity types 256 and 4.
     */
    data class ParsedSpan(
        val type: Int
    )

    /**
     * Parses HTML into plain text plus CustomAttr entities, then builds a new SpannableString from
     * those entities and from the links. It returns null when parsing throws or yields null.
     */
    fun fromHtmlToSpans(html: String): Spannable? {
        /**
         * Html.fromHtml calls the TagHandler only for tags it does not know. The unknown inject
         * wrapper makes that call happen at the very first element, so SpanTagHandler can take
         * over the SAX stream before any real tag is seen.
         */
        val html = "<inject>$html</inject>"
        val spanned = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Compact mode puts a single newline between block elements. The three separator
                // flags apply the same rule to list items, lists and divs.
                val flags = Html.FROM_HTML_MODE_COMPACT or
                        Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                        Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                        Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                Html.fromHtml(
                    html,
                    flags,
                    null as Html.ImageGetter?,
                    SpanTagHandler(
                        EmojiSpanHandler()
                    )
                )
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(
                    html,
                    null as Html.ImageGetter?,
                    SpanTagHandler(
                        EmojiSpanHandler()
                    )
                )
            }
        } catch (e: Exception) {
            return null
        }
        if (spanned == null) return null
        /**
         * All spans are taken, including ParsedSpan and EmojiSpan markers, because each kind is
         * mapped separately below.
         */
        val spans = spanned.getSpans(0, spanned.length, Any::class.java)
        val entities = ArrayList<CustomAttr>(spans.size)
        for (i in spans.indices) {
            val span = spans[i]
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            if (span is StyleSpan) {
                val flags = span.style
                // Bold and italic are tested separately, so a BOLD_ITALIC span yields two entities
                // over the same range.
                if ((flags and Typeface.BOLD) > 0) {
                    entities.add(applyRange(CustomAttr(null, null, null, 0, 0, null, 1), start, end))
                }
                if ((flags and Typeface.ITALIC) > 0) {
                    entities.add(applyRange(CustomAttr(null, null, null, 0, 0, null, 2), start, end))
                }
            } else if (span is ForegroundColorSpan) {
                // The color travels in the same constructor position where emoji entities carry
                // their pid. appendSpanTags reads the font color back from target.pid.
                entities.add(applyRange(CustomAttr(null, null, span.foregroundColor, 0, 0, null, 1024), start, end))
            } else if (span is UnderlineSpan) {
                entities.add(applyRange(CustomAttr(null, null, null, 0, 0, null, 16), start, end))
            } else if (span is StrikethroughSpan) {
                entities.add(applyRange(CustomAttr(null, null, null, 0, 0, null, 8), start, end))
            } else if (span is ParsedSpan) {
                // ParsedSpan types other than 0 and 1 produce no entity.
                if (span.type == 0) {
                    entities.add(applyRange(CustomAttr(null, null, null, 0, 0, null, 256), start, end))
                } else if (span.type == 1) {
                    entities.add(applyRange(CustomAttr(null, null, null, 0, 0, null, 4), start, end))
                }
            } else if (span is EmojiSpan) {
                // The emoji id and pid come from the CustomAttr that EmojiSpanHandler built from
                // the data-id and data-pid attributes.
                entities.add(applyRange(CustomAttr("", span.data!!.id, span.data!!.pid, 0, 0, null, -1), start, end))
            }
        }
        /**
         * The result starts from the parsed characters only. Styling comes back solely through the
         * entity list and the link spans set below.
         */
        val str = SpannableString(spanned.toString())
        EmojiconEditText.applyEmojis(entities, str, str)
        /**
         * Links are kept as spans, not entities. A link whose visible text equals its address
         * becomes a URLSpan; any other link becomes a URLSpanReplacement, which is the kind
         * appendUrlTags writes back out as an a tag.
         */
        for (span in spans) {
            if (span is URLSpan) {
                val start = spanned.getSpanStart(span)
                val end = spanned.getSpanEnd(span)
                val text = spanned.subSequence(start, end).toString()
                val url = span.url
                if (text == url) {
                    str.setSpan(URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    str.setSpan(
                        URLSpanReplacement(url),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        EmojiconTextView.addEmojis(str, entities)

        return str
    }

    /**
     * Mutates attr in place, storing the start offset and the length (end - start), and returns
     * the same object so it can be added inline.
     */
    private fun applyRange (attr: CustomAttr, start: Int, end: Int): CustomAttr {
        attr.offset = start
        attr.length = end - start
        return attr
    }

    /**
     * Outermost pass of toHtml. It cuts the range at FormatSpan boundaries, opens a tag for each
     * flag bit of every span covering the piece, writes the inner passes, then closes the tags in
     * exact reverse order.
     */
    private fun appendSpanTags(out: StringBuilder, spannableText: Spanned, start: Int, end: Int) {
        var i = start
        while (i < end) {
            var nextSpanTransition =
                spannableText.nextSpanTransition(i, end, FormatSpan::class.java)
            if (nextSpanTransition < 0) {
                nextSpanTransition = end
            }
            // The flag bits match the entity types produced by fromHtmlToSpans: 1 bold, 2 italic,
            // 8 strike, 0x10 underline, 0x80 link, 0x400 color, and 0x100 or 0x200 spoiler.
            val spans = spannableText.getSpans(i, nextSpanTransition, FormatSpan::class.java)
            if (spans != null) {
                for (span in spans) {
                    if (span != null) {
                        val flags = span.flags()
                        // Either spoiler bit opens the spoiler element. EmojiSpanHandler turns
                        // that element back into ParsedSpan(0), which becomes type 256.
                        if ((flags and 0x300) > 0) {
                            out.append("<spoiler>")
                        }
                        if ((flags and 1) > 0) {
                            out.append("<b>")
                        }
                        if ((flags and 2) > 0) {
                            out.append("<i>")
                        }
                        if ((flags and 0x10) > 0) {
                            out.append("<u>")
                        }
                        if ((flags and 8) > 0) {
                            out.append("<s>")
                        }
                        // A link or color bit writes a tag only when the span has a target, and
                        // the closing loop checks the same condition, so opening and closing tags
                        // stay balanced.
                        if ((flags and 0x80) > 0 && span.target != null) {
                            out.append("<a href=\"")
                            // The address is written without HTML encoding, unlike in
                            // appendUrlTags.
                            out.append(span.target.url)
                            out.append("\">")
                        }
                        if ((flags and 0x400) > 0 && span.target != null) {
                            out.append("<font color='")
                            out.append(span.target.pid)
                            out.append("'>")
                        }
                    }
                }
            }
            appendUrlTags(out, spannableText, i, nextSpanTransition)
            if (spans != null) {
                // Spans are walked backwards and each span's bits are closed in the reverse of
                // their opening order, so the output nests correctly. For example, <b><i> is
                // closed by </i></b>.
                for (span in spans.reversed()) {
                    if (span != null) {
                        val flags = span.flags()
                        if ((flags and 0x400) > 0 && span.target != null) {
                            out.append("</font>")
                        }
                        if ((flags and 0x80) > 0 && span.target != null) {
                            out.append("</a>")
                        }
                        if ((flags and 8) > 0) {
                            out.append("</s>")
                        }
                        if ((flags and 0x10) > 0) {
                            out.append("</u>")
                        }
                        if ((flags and 2) > 0) {
                            out.append("</i>")
                        }
                        if ((flags and 1) > 0) {
                            out.append("</b>")
                        }
                        if ((flags and 0x300) > 0) {
                            out.append("</spoiler>")
                        }
                    }
                }
            }
            i = nextSpanTransition
        }
    }

    /**
     * Second pass of toHtml. It wraps each piece covered by URLSpanReplacement spans in one a
     * element per span, then hands the piece on to appendNestedSpans.
     */
    private fun appendUrlTags(
        out: StringBuilder,
        spannedText: Spanned,
        start: Int,
        end: Int
    ) {
        var i = start
        while (i < end) {
            var nextSpanTransition =
                spannedText.nextSpanTransition(i, end, URLSpanReplacement::class.java)
            if (nextSpanTransition < 0) {
                nextSpanTransition = end
            }
            val spans = spannedText.getSpans(i, nextSpanTransition, URLSpanReplacement::class.java)
            if (spans != null) {
                for (k in spans.indices) {
                    // TextUtils.htmlEncode escapes quotes and ampersands, so an address cannot end
                    // the href attribute early.
                    out.append("<a href=\"").append(TextUtils.htmlEncode(spans[k].url)).append("\">")
                }
            }
            appendNestedSpans(out, spannedText, i, nextSpanTransition)
            if (spans != null) {
                for (k in spans.indices) {
                    out.append("</a>")
                }
            }
            i = nextSpanTransition
        }
    }

    /**
     * Handles the app's custom tags during parsing. An opening tag drops a zero-length
     * SPAN_MARK_MARK marker at the current end of the text, and the matching closing tag stretches
     * that marker to cover everything parsed in between.
     */
    private class EmojiSpanHandler : SpanTagHandler.SpanHandler {
        override fun handle(opening: Boolean, tag: String, text: Editable, attrs: Attributes?): Boolean {
            var handled = false
            // Uses startsWith, so any tag name that begins with baham-emoji is treated the same
            // way.
            if (tag.startsWith("baham-emoji")) {
                if (opening) {
                    val emojiId = if (attrs != null) SpanTagHandler.findAttribute(attrs, "data-id") else null
                    val pid = if (attrs != null) SpanTagHandler.findAttribute(attrs, "data-pid") else null
                    // Both attributes must be present and non-empty. Otherwise the tag counts as
                    // unhandled and is passed on to Html's own handler. toLong and toInt throw on
                    // values that are not numbers.
                    if (!TextUtils.isEmpty(emojiId) && !TextUtils.isEmpty(pid)) {
                        val emoji = CustomAttr("", emojiId!!.toLong(), pid!!.toInt(), 0, 0, null, -1)
                        val input = EmojiSpan(emoji)
                        // A MARK_MARK span at the end stays zero-length while text is appended
                        // after it, so its start records where the element began.
                        text.setSpan(
                            input,
                            text.length, text.length,
                            Spannable.SPAN_MARK_MARK
                        )
                        handled = true
                    }
                } else {
                    // The closing tag takes the last emoji span still flagged MARK_MARK, which is
                    // the innermost emoji element that is still open.
                    val input = findSpanOfKind(text, EmojiSpan::class.java)
                    if (input != null) {
                        val where = text.getSpanStart(input)
                        text.removeSpan(input)
                        // The marker is re-set as EXCLUSIVE_EXCLUSIVE over [where, length). That
                        // change of flag stops later searches from matching it again. An empty
                        // element is only removed.
                        if (where != text.length) {
                            text.setSpan(input, where, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        handled = true
                    }
                }
            } else if (tag == "spoiler") {
                if (opening) {
                    text.setSpan(
                        ParsedSpan(0),
                        text.length, text.length,
                        Spannable.SPAN_MARK_MARK
                    )
                    handled = true
                } else {
                    // The search filters by type, so a closing spoiler tag never closes an open
                    // pre marker, and a closing pre tag never closes an open spoiler marker.
                    val input = findSpan(text, ParsedSpan::class.java, 0)
                    if (input != null) {
                        val where = text.getSpanStart(input)
                        text.removeSpan(input)
                        if (where != text.length) {
                            text.setSpan(input, where, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        handled = true
                    }
                }
            } else if (tag == "pre") {
                if (opening) {
                    text.setSpan(
                        ParsedSpan(1),
                        text.length, text.length,
                        Spannable.SPAN_MARK_MARK
                    )
                    handled = true
                } else {
                    val input = findSpan(text, ParsedSpan::class.java, 1)
                    if (input != null) {
                        val where = text.getSpanStart(input)
                        text.removeSpan(input)
                        if (where != text.length) {
                            text.setSpan(input, where, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        handled = true
                    }
                }
            }
            return handled
        }

        // last still-open mark span of the given type
        private fun findSpan(text: Editable, kind: Class<ParsedSpan>, type: Int): ParsedSpan? {
            val spans = text.getSpans(0, text.length, kind)
            if (spans.isEmpty()) return null
            var i = spans.size
            while (i > 0) {
                if (text.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    val ownerSpan = spans[i - 1]!!
                    if (ownerSpan.type == type) {
                        return spans[i - 1]
                    }
                }
                i--
            }
            return null
        }
        /**
         * Same backward search as findSpan but with no type filter, used for EmojiSpan. A result
         * of null means no element of that kind is open.
         */
        private fun <T> findSpanOfKind(text: Editable, kind: Class<T>): T? {
            val spans = text.getSpans(0, text.length, kind)
            if (spans.isEmpty()) {
                return null
            }
            var i = spans.size
            while (i > 0) {
                if (text.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return spans[i - 1]
                }
                i--
            }
            return null
        }
    }

    // Takes over the parser's content handler so custom tags can be handled before Html sees them
    private class SpanTagHandler(val handler: SpanHandler) : Html.TagHandler, ContentHandler {
        /**
         * Holds one entry per element open in the SAX stream: true when the custom handler
         * consumed its start, so the matching end must not reach Html's handler.
         */
        private val openTags = ArrayDeque<Boolean>()

        interface SpanHandler {
            fun handle(opening: Boolean, tag: String, text: Editable, attributes: Attributes?): Boolean
        }

        /**
         * Set on the first handleTag call, together with delegate. The text is Html's output,
         * which the custom handler writes spans into.
         */
        private lateinit var text: Editable
        /**
         * Html's original content handler. Every SAX event not consumed here is forwarded to it,
         * so it must be set before any forwarding method runs.
         */
        private var delegate: ContentHandler? = null

        /**
         * Only the first call does anything. Html calls this for the inject wrapper's start; later
         * unknown tags arrive while this object already receives events, and they are ignored
         * here.
         */
        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            if (delegate == null) {
                text = output
                delegate = xmlReader.contentHandler
                xmlReader.contentHandler = this
                // The wrapper's start already went to Html's handler, so a false entry makes
                // endElement forward its end tag as well.
                openTags.addLast(false)
            }
        }

        override fun setDocumentLocator(locator: Locator) {
            delegate!!.setDocumentLocator(locator)
        }

        override fun startDocument() {
            delegate!!.startDocument()
        }

        override fun endDocument() {
            delegate!!.endDocument()
        }

        override fun startPrefixMapping(prefix: String, uri: String) {
            delegate!!.startPrefixMapping(prefix, uri)
        }

        override fun endPrefixMapping(prefix: String) {
            delegate!!.endPrefixMapping(prefix)
        }

        /**
         * Offers the tag to the custom handler first. Html's handler sees the start only when the
         * custom handler did not consume it.
         */
        override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
            val blocked = handler.handle(true, localName, text, attributes)
            openTags.addLast(blocked)
            if (!blocked) {
                delegate!!.startElement(uri, localName, qName, attributes)
            }
        }

        /**
         * Html's handler gets the end tag before the custom handler runs, so any span Html
         * finishes for this element is already in place. The custom handler is then asked to close
         * its own markers; tags it does not know make it return false.
         */
        override fun endElement(uri: String, localName: String, qName: String) {
            if (!openTags.removeLast()) {
                delegate!!.endElement(uri, localName, qName)
            }
            handler.handle(false, localName, text, null)
        }

        override fun characters(ch: CharArray, start: Int, length: Int) {
            delegate!!.characters(ch, start, length)
        }

        override fun ignorableWhitespace(ch: CharArray, start: Int, length: Int) {
            delegate!!.ignorableWhitespace(ch, start, length)
        }

        override fun processingInstruction(target: String, data: String) {
            delegate!!.processingInstruction(target, data)
        }

        override fun skippedEntity(name: String) {
            delegate!!.skippedEntity(name)
        }

        companion object {
            /**
             * Matches on the local name only and returns the first match, or null when the
             * attribute is absent.
             */
            fun findAttribute(attrs: Attributes, name: String): String? {
                val len = attrs.length
                for (i in 0 until len) {
                    if (name == attrs.getLocalName(i)) {
                        return attrs.getValue(i)
                    }
                }
                return null
            }
        }
    }

    /**
     * Returns the host part of url. When url is null or cannot be parsed, the exception is printed
     * and "" is returned.
     */
    private fun getHost2(url: String?): String {
        var inf = ""
        try {
            val uri = URL(url)
            inf = uri.host
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return inf ?: ""
    }

    companion object {

        /**
         * The only way to obtain an instance, since the constructor is private.
         */
        fun create(): NumberFormatter {
            return NumberFormatter()
        }

        /**
         * Acts on a tap on auto-detected text. First it trims every character at or below ' ' from
         * both ends, so "  abc " becomes "abc". It then opens a web address, hands a hashtag to
         * the listener, or opens a channel for a mention. Any exception is printed and swallowed.
         */
        fun handleAutoLink(
            ctx: Context,
            conversationType: String?,
            serverConversationGroupId: String?,
            listener: StringListener?,
            mode: AutoLinkMode,
            matchedText: String
        ) {
            var startIndex = 0
            var endIndex = matchedText.length - 1
            var first = false
            // The first flag switches the loop from moving startIndex forward to moving endIndex
            // back. For text made only of whitespace, startIndex passes endIndex and the result is
            // empty.
            while (startIndex <= endIndex) {
                val c = if (first) matchedText[endIndex] else matchedText[startIndex]
                val isSpace = c <= ' '
                if (!first) {
                    if (!isSpace) first = true else startIndex++
                } else {
                    if (isSpace) endIndex-- else break
                }
            }
            val link = matchedText.subSequence(startIndex, endIndex + 1).toString()
            try {
                when (mode) {
                    AutoLinkMode.MODE_URL -> {
                        AppUtils2.appUtils!!
                            .openLink(ctx, link, conversationType, serverConversationGroupId)
                    }

                    // The hashtag goes to the listener as trimmed, with its first character kept.
                    // A null listener means nothing happens.
                    AutoLinkMode.MODE_HASHTAG -> listener?.onStringResult(link)
                    // Mentions act only in channel conversations that have a server group id; in
                    // any other case the tap does nothing.
                    AutoLinkMode.MODE_MENTION -> {
                        if (conversationType == ConversationType.Channel.toString()
                            && serverConversationGroupId != null
                        ) {
                            // remove any leading/trailing whitespace from link
                            startIndex = 0
                            endIndex = link.length - 1
                            first = false
                            while (startIndex <= endIndex) {
                                val c = if (first) link[endIndex] else link[startIndex]
                                val isSpace = c <= ' '
                                if (!first) {
                                    if (!isSpace) first = true else startIndex++
                                } else {
                                    if (isSpace) endIndex-- else break
                                }
                            }
                            // The first character of the trimmed mention is dropped, and the rest
                            // is placed into the channel address that LinkActivity receives as its
                            // data Uri.
                            val miniLink =
                                link.subSequence(startIndex, endIndex + 1).toString()
                                    .substring(1)
                            val strUrl = String.format("http://chat.example/ch/%s", miniLink)
                            ctx.startActivity(
                                Intent(ctx, LinkActivity::class.java).setData(
                                    Uri.parse(strUrl)
                                )
                            )
                        }
                    }

                    else -> {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds the click listener that passes each tap to handleAutoLink with this conversation's
     * context. The arguments are reordered here to match handleAutoLink's parameter list.
     */
    fun createLinkHandler(
        ctx: Context,
        listener: StringListener?,
        conversationType: String?,
        serverConversationGroupId: String?
    ): AutoLinkOnClickListener {
        return AutoLinkOnClickListener { mode, matchedText ->
            handleAutoLink(
                ctx,
                conversationType,
                serverConversationGroupId,
                listener,
                mode,
                matchedText
            )
        }
    }

    /**
     * Strips only '\n' and ' ' from both ends. Other whitespace, such as tabs, stays. Null and
     * empty input are returned as they are.
     */
    fun trimSpaces(text: CharSequence?): CharSequence? {
        if (text.isNullOrEmpty()) return text
        var actualText = text
        while (actualText!!.isNotEmpty() && (actualText[0] == '\n' || actualText[0] == ' ')) {
            actualText = actualText.subSequence(1, actualText.length)
        }
        while (actualText!!.isNotEmpty() && (actualText[actualText.length - 1] == '\n' || actualText[actualText.length - 1] == ' ')) {
            actualText = actualText.subSequence(0, actualText.length - 1)
        }
        return actualText
    }

    /**
     * Counts both a plain space and the zero-width non-joiner U+200C as a space.
     */
    fun startsWithSpace(input: String): Boolean {
        if (input.isEmpty()) return false
        val firstChar = input[0]
        return firstChar == ' ' || firstChar == '\u200C'
    }

    fun endsWithSpace(input: String): Boolean {
        if (input.isEmpty()) return false
        val lastChar = input[input.length - 1]
        return lastChar == ' ' || lastChar == '\u200C'
    }

    /**
     * Reads two hex digits per byte, high nibble first, in either case. For example, "0A" gives 10
     * and "ff" gives byte -1.
     */
    fun hexToBytes(hex: String?): ByteArray? {
        if (hex == null) return null
        val len = hex.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] =
                ((((hex[i].digitToIntOrNull(16) ?: -1) shl 4) + hex[i + 1].digitToIntOrNull(16)!!).toByte())
            i += 2
        }
        return data
    }

    /**
     * Checks only these four literal tags, so text holding "<B>" or "<u>" gives false.
     */
    fun containsHtmlTag(text: String): Boolean {
        return text.contains("<b>") || text.contains("<font") || text.contains("<i>") || text.contains("<br>")
    }

    fun replaceNewlines(input: String): String {
        // "\r\n" is replaced first, so a Windows line ending becomes one space rather than two.
        return input.replace("\r\n", " ").replace("\n", " ")
    }

    /**
     * Unlike formatNumber, this uses the device's default locale, so the grouping separator may
     * differ from a comma. In an English locale, 1234567 gives "1,234,567".
     */
    fun formatLong(value: Long): String {
        val format = DecimalFormat("#,###,###")
        return format.format(value)
    }

    /**
     * Newlines are turned into br first because Html.fromHtml treats a raw newline as ordinary
     * whitespace. The result keeps only the text, with all markup dropped.
     */
    fun htmlToPlain(html: String?): String {
        return if (html.isNullOrEmpty()) "" else Html.fromHtml(
            html.replace(
                "\n",
                "<br>"
            )
        ).toString()
    }

    fun stripAnchors(str: String?): String? {
        if (str == null) return str
        // Removes a opening and closing tags but keeps the text between them. The rest is then
        // trimmed of characters at or below ' ', so "<a href=x>hi</a> " gives "hi".
        val value = str.replace(Regex("<a[^>]*>|<[/]a>"), "")
        var startIndex = 0
        var endIndex = value.length - 1
        var first = false
        while (startIndex <= endIndex) {
            val c = if (first) value[endIndex] else value[startIndex]
            val isSpace = c <= ' '
            if (!first) {
                if (!isSpace) first = true else startIndex++
            } else {
                if (isSpace) endIndex-- else break
            }
        }
        return value.subSequence(startIndex, endIndex + 1).toString()
    }

    /**
     * A StringBuilder or SpannableStringBuilder is changed in place and returned as the same
     * object. Each swap keeps the length unchanged, so the indices stay valid during the loop.
     */
    fun replaceNewlinesWithSpace(text: CharSequence?): CharSequence {
        if (text is StringBuilder) {
            for (i in 0 until text.length) {
                if (text[i] == '\n') text.setCharAt(i, ' ')
            }
            return text
        } else if (text is SpannableStringBuilder) {
            for (i in 0 until text.length) {
                if (text[i] == '\n') text.replace(i, i + 1, " ")
            }
            return text
        }
        // Any other type is copied through toString, so spans on other Spanned types are lost.
        return text.toString().replace('\n', ' ')
    }
}
