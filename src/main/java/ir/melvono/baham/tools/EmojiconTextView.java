package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RemoteViews;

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

}
