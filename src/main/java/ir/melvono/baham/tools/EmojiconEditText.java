package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import emojispans.EmojiSpan;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.util.FormatSpan;

/**
 * The emoji-aware text input in the app's bundled font, as EmojiconTextView shows text.
 */
public class EmojiconEditText extends github.ankushsachdeva.emojicon.EmojiconEditText {

    public EmojiconEditText(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font.ttf"));
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font.ttf"));
    }

    /** Colors the selected text: a color attribute (style 1024, the color in pid) over the selection. */
    public void setSelectionTextColor(int color) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0 || start == end || getText() == null) return;
        getText().setSpan(new FormatSpan(new CustomAttr(null, null, color, end - start, start, null, 1024)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Puts attr's emoji at the cursor (in place of any selection), marked with an EmojiSpan so it is
     * read back as an emoji attribute of the message.
     */
    public void appendEmoji(CustomAttr attr) {
        if (attr == null || attr.emoji == null || getText() == null) return;
        int start = Math.max(Math.min(getSelectionStart(), getSelectionEnd()), 0);
        int end = Math.max(Math.max(getSelectionStart(), getSelectionEnd()), 0);
        getText().replace(start, end, attr.emoji);
        int length = attr.emoji.length();
        getText().setSpan(new EmojiSpan(new CustomAttr(attr.emoji, attr.id, attr.pid, length, start, attr.url, -1)),
                start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Puts a FormatSpan on out for each style attribute (not emoji) that lies within text. */
    public static void applyEmojis(List<CustomAttr> attrs, CharSequence text, Spannable out) {
        if (attrs == null) return;
        for (CustomAttr attr : attrs) {
            if (attr.style != -1 && attr.offset >= 0 && attr.getEnd() <= text.length()) {
                out.setSpan(new FormatSpan(attr), attr.offset, attr.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The message attributes of text's FormatSpans and EmojiSpans, at their ranges; null for plain text. */
    public static ArrayList<CustomAttr> parseAttrs(CharSequence text) {
        if (!(text instanceof Spanned)) return null;
        Spanned spanned = (Spanned) text;
        ArrayList<CustomAttr> attrs = new ArrayList<>();
        for (FormatSpan span : spanned.getSpans(0, spanned.length(), FormatSpan.class)) {
            CustomAttr t = span.target;
            int start = spanned.getSpanStart(span);
            attrs.add(new CustomAttr(t.emoji, t.id, t.pid, spanned.getSpanEnd(span) - start, start, t.url, t.style));
        }
        for (EmojiSpan span : spanned.getSpans(0, spanned.length(), EmojiSpan.class)) {
            CustomAttr d = span.data;
            if (d == null) continue;
            int start = spanned.getSpanStart(span);
            attrs.add(new CustomAttr(d.emoji, d.id, d.pid, spanned.getSpanEnd(span) - start, start, d.url, -1));
        }
        return attrs;
    }
}
