package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import fonts.FontLoader;

@RemoteViews.RemoteView
public class AutoLinkTextView extends com.luseen.autolinklibrary.AutoLinkTextView {
    public Typeface typeface;
    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The loaded font is also kept in the public typeface field, so callers can reuse it.
        setTypeface(typeface= FontLoader.getFont(getContext(), 2131296256));
    }
}
