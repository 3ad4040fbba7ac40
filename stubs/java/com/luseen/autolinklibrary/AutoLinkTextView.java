package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AutoLink library's text view (not the library): finds URLs, mentions and
 * hashtags of the added modes in the text and makes each a clickable span that reports its mode
 * and matched text to the click listener.
 */
public class AutoLinkTextView extends TextView {
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\p{L}\\p{N}_])#[\\p{L}\\p{N}_\\u200c]+");
    private static final Pattern MENTION = Pattern.compile("(?<![\\p{L}\\p{N}_.@])@[\\p{L}\\p{N}_.]+");

    private final EnumSet<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private AutoLinkOnClickListener listener;
    private Integer hashtagModeColor;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) modes.add(mode);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        this.listener = listener;
    }

    public void setHashtagModeColor(int color) {
        hashtagModeColor = color;
    }

    public void setAutoLinkText(CharSequence text) {
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // URLs first, so a '#' or '@' inside a link stays part of the link
        boolean linked = addLinks(spannable, AutoLinkMode.MODE_URL, Patterns.WEB_URL);
        linked |= addLinks(spannable, AutoLinkMode.MODE_MENTION, MENTION);
        linked |= addLinks(spannable, AutoLinkMode.MODE_HASHTAG, HASHTAG);
        setMovementMethod(linked ? LinkMovementMethod.getInstance() : null);
        setText(spannable);
    }

    /**
     * Links are made from the modes added, whatever the flag: its callers add their modes and a click listener, then pass
     * it set for a chat's own messages and clear for the others and for captions, which are linked all the same.
     */
    public void setAutoLinkText(CharSequence text, boolean isFocus) {
        setAutoLinkText(text);
    }

    public void setAutoLinkSpanned(Spanned text, boolean isFocus) {
        setAutoLinkText(text, isFocus);
    }

    private boolean addLinks(SpannableString spannable, final AutoLinkMode mode, Pattern pattern) {
        if (!modes.contains(mode)) return false;
        boolean found = false;
        Matcher m = pattern.matcher(spannable);
        while (m.find()) {
            if (spannable.getSpans(m.start(), m.end(), LinkSpan.class).length > 0) continue;
            spannable.setSpan(new LinkSpan(mode, m.group()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        return found;
    }

    private final class LinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onAutoLinkTextClick(mode, matchedText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mode == AutoLinkMode.MODE_HASHTAG && hashtagModeColor != null
                    ? hashtagModeColor : ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
