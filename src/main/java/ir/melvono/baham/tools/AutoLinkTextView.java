/*
 * The auto-link library's text view, with every XML-inflated instance set to the bundled Open Sans
 * semibold font.
 */
package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;

import ir.melvono.baham.R;

/**
 * Marks the view as allowed inside RemoteViews layouts.
 */
@RemoteViews.RemoteView
public class AutoLinkTextView extends com.luseen.autolinklibrary.AutoLinkTextView {
    /**
     * Holds the font applied in the constructor.
     */
    public Typeface typeface;
    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(typeface= ResourcesCompat.getFont(getContext(), R.font.opensans_semibold));
    }
}
