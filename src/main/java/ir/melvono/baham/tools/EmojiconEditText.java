package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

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
}
