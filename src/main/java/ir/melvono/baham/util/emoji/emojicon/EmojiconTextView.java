package ir.melvono.baham.util.emoji.emojicon;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The emoji text view under the name the layouts and bindings give it; it is the tools one.
 */
public class EmojiconTextView extends ir.melvono.baham.tools.EmojiconTextView {
    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
