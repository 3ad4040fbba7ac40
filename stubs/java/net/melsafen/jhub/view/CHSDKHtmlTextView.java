package net.melsafen.jhub.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the vendor billing SDK's text view (not the SDK): plain text set on it is shown as HTML. */
public class CHSDKHtmlTextView extends TextView {
    public CHSDKHtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text instanceof String ? Html.fromHtml((String) text, Html.FROM_HTML_MODE_LEGACY) : text, type);
    }
}
