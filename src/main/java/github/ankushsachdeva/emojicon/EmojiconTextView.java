/*
 * A text view whose every setText copies the text into a SpannableStringBuilder and has
 * EmojiSpanProcessor size its emoji before the view shows it. The emoji size and the range to scan
 * come from the view's attributes. applySpans enlarges a whole text the caller has already
 * measured.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.R;

/** A text view that sizes the emoji of its text (see EmojiSpanProcessor). */
public class EmojiconTextView extends AppCompatTextView {
    private int mEmojiconSize;
    private int mTextStart = 0;
    /**
     * Start 0 and length -1 mean the whole text, because the processor reads a negative length as
     * "to the end".
     */
    private int mTextLength = -1;

    public EmojiconTextView(Context context) {
        super(context);
        init(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null) {
            mEmojiconSize = (int) getTextSize();
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
            mTextStart = a.getInteger(R.styleable.Emojicon_emojiconTextStart, 0);
            mTextLength = a.getInteger(R.styleable.Emojicon_emojiconTextLength, -1);
            a.recycle();
        }
        // The super constructor has already set the text while the size was still 0, which adds no
        // spans, so the text is passed through again with the real size.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text becomes empty. The copy gives the processor a mutable Spannable without
        // touching the caller's object.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        EmojiSpanProcessor.apply(getContext(), builder, mEmojiconSize, mTextStart, mTextLength, null, null);
        super.setText(builder, type);
    }

    /** Set the size of emojicon in pixels. */
    public void setEmojiconSize(int pixels) {
        // A new size only takes effect on the next setText.
        mEmojiconSize = pixels;
    }

    /** Shows the whole text at emojiSizeBox[0] when EmojiSpanProcessor found it to be a few emoji only. */
    public static void applySpans(Spannable text, int[] emojiSizeBox) {
        // With emojiSizeBox[0] equal to 0, the text is left unchanged.
        if (emojiSizeBox != null && emojiSizeBox[0] > 0) {
            text.setSpan(new AbsoluteSizeSpan(emojiSizeBox[0]), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
