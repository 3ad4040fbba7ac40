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
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs;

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

    /** The data-binding form: a TextWithAttrs' text and attributes; null shows no text. */
    public void setTextWithAttr(TextWithAttrs value) {
        setTextWithAttrs(value == null ? null : value.getText(), value == null ? null : value.getAttrs(), null);
    }

    /** The text cut with an ellipsis at its end so that it fits width pixels in this view's paint. */
    public CharSequence fitText(CharSequence text, int width) {
        return TextUtils.ellipsize(text == null ? "" : text, getPaint(), Math.max(width, 0), TextUtils.TruncateAt.END);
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
}
