package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import ir.melvono.baham.R;

/** A text input that sizes the emoji typed into it (see EmojiSpanProcessor). */
public class EmojiconEditText extends AppCompatEditText {
    private int mEmojiconSize;

    public EmojiconEditText(Context context) {
        super(context);
        mEmojiconSize = (int) getTextSize();
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Emojicon);
        mEmojiconSize = (int) a.getDimension(R.styleable.Emojicon_emojiconSize, getTextSize());
        a.recycle();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the super constructor too, before the size is known.
        if (mEmojiconSize > 0 && getText() != null) {
            EmojiSpanProcessor.apply(getContext(), getText(), mEmojiconSize, 0, -1, null, null);
        }
    }

    /** Set the size of emojicon in pixels. */
    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
    }
}
