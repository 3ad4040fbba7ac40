package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

import emojispans.EmojiSpan;
import ir.melvono.baham.model.CustomAttr;

@RemoteViews.RemoteView
public class EmojiconTextView extends github.ankushsachdeva.emojicon.EmojiconTextView {
    /**
     * Each instance loads the bundled font again from the app assets. Every constructor applies it
     * after the superclass setup.
     */
    Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), "font.ttf");

    public EmojiconTextView(Context context) {
        super(context);
        this.setTypeface(typeface);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(typeface);
    }

    /**
     * Shows text with its message attributes: styles as FormatSpans, emojis as EmojiSpans. A
     * non-null offset is added to every attribute's start, for text that carries a prefix the
     * attributes do not count.
     */
    public void setTextWithAttrs(CharSequence text, List<CustomAttr> attrs, Integer offset) {
        CharSequence value = text == null ? "" : text;
        if (attrs == null || attrs.isEmpty()) {
            setText(value);
            return;
        }
        int shift = offset == null ? 0 : offset;
        List<CustomAttr> placed = new ArrayList<>();
        for (CustomAttr attr : attrs) {
            if (attr != null) {
                placed.add(new CustomAttr(attr.emoji, attr.id, attr.pid, attr.length, attr.offset + shift, attr.url, attr.style));
            }
        }
        SpannableString out = new SpannableString(value);
        EmojiconEditText.applyEmojis(placed, out, out);
        addEmojis(out, placed);
        setText(out);
    }

    /** Marks each emoji attribute (style -1) that lies within text with an EmojiSpan. */
    public static void addEmojis(Spannable text, List<CustomAttr> attrs) {
        if (attrs == null) return;
        for (CustomAttr attr : attrs) {
            if (attr.style == -1 && attr.offset >= 0 && attr.getEnd() <= text.length()) {
                text.setSpan(new EmojiSpan(attr), attr.offset, attr.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * The text cut to what fits in this view's lines of the given width, with an ellipsis at the
     * end when cut; with no line limit the text comes back whole. Spans are kept.
     */
    public CharSequence fitText(CharSequence text, int width) {
        if (text == null) return "";
        int lines = getMaxLines();
        if (lines <= 0 || lines == Integer.MAX_VALUE || width <= 0) return text;
        return TextUtils.ellipsize(text, getPaint(), (float) width * lines, TextUtils.TruncateAt.END);
    }
}
