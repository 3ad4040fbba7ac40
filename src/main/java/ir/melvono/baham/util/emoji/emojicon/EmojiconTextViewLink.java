/*
 * Shows text with emoji drawn as spans on an auto-linking text view. Each setter passes the text
 * through buildEmojiText, which sizes standard emoji against the current paint and marks the
 * listed custom emoji. The result then goes to the auto-link setters or to the plain text setter.
 * While attached, the view listens for the emoji-loaded event and redraws when it fires.
 * cachedLayout and lastTextLength record the layout that drew the text, and they are refreshed on
 * attach, layout, draw and text change.
 */
package ir.melvono.baham.util.emoji.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import github.ankushsachdeva.emojicon.EmojiSpanProcessor;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.tools.EmojiconTextView;

import com.luseen.autolinklibrary.AutoLinkTextView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.util.ArrayList;

import events.EventBus;

import app.helpers.LayoutParamsFactory;

public class EmojiconTextViewLink extends AutoLinkTextView
        implements EventBus.EventListener {
    /**
     * onDraw rewinds this path before each use, so it holds no shape from one frame to the next.
     */
    public Path clipPath = new Path();
    public Layout cachedLayout = null;
    public int lastTextLength;
    public boolean clipToPadding;
    public Rect visibleRect = new Rect();

    public EmojiconTextViewLink(Context context) {
        this(context, null);
        setTypeface(LayoutParamsFactory.defaultTypeface);
    }

    private CharSequence buildEmojiText(CharSequence text, ArrayList list, Integer parentTextColor) {
        // Null or empty text is returned unchanged. Otherwise emoji are sized at 20dp against the
        // current paint's font metrics, so the typeface and text size should already be set; the
        // custom emoji of the list are marked on their ranges.
        if (TextUtils.isEmpty(text)) return text;
        SpannableStringBuilder out = new SpannableStringBuilder(text);
        EmojiSpanProcessor.apply(getContext(), out, AppUtils2.getInstance().dp(20), 0, -1, null, getPaint().getFontMetricsInt());
        EmojiconTextView.addEmojis(out, list);
        return out;
    }

    public CharSequence applyEmojis(CharSequence text, ArrayList list, Integer parentTextColor) {
        // Built text is a SpannableStringBuilder, so s is the returned object itself and the
        // custom emoji that EmojiconEditText applies end up in what the caller receives; empty
        // input is returned as given.
        CharSequence sane = buildEmojiText(text, list, parentTextColor);
        if (sane != null) {
            Spannable s = (sane instanceof Spannable) ? (Spannable) sane : new SpannableString(sane);
            EmojiconEditText.applyEmojis(list, sane, s);
        }
        return sane;
    }

    public void setEmojiSpannable(CharSequence text, ArrayList list, Integer parentTextColor, boolean processLinks) {
        CharSequence sane = buildEmojiText(text, list, parentTextColor);
        if (sane != null) {
            Spannable s = (sane instanceof Spannable) ? (Spannable) sane : new SpannableString(sane);
            EmojiconEditText.applyEmojis(list, sane, s);
        }
        // Only an empty String input comes back from buildEmojiText as a String; built text is a
        // SpannableStringBuilder and takes the Spanned setter, as does a null input.
        if (sane instanceof String)
            setAutoLinkText((String) sane, processLinks);
        else
            setAutoLinkSpanned((Spanned) sane, processLinks);
    }

    public void setTextWithEmojis(CharSequence text, BufferType type, ArrayList list, Integer parentTextColor) {
        CharSequence sane = buildEmojiText(text, list, parentTextColor);
        if (sane != null) {
            Spannable s = (sane instanceof Spannable) ? (Spannable) sane : new SpannableString(sane);
            EmojiconEditText.applyEmojis(list, sane, s);
        }
        // This calls super.setText directly because this class's setText override would run
        // buildEmojiText a second time, with a null list.
        super.setText(sane, type);
    }

    public void refreshEmojiLayout(boolean force) {
        int textLength = 0;
        // Before the first layout there is no Layout, which counts as length 0.
        if (getLayout() != null && getLayout().getText() != null) {
            textLength = getLayout().getText().length();
        }
        // Note the layout only when forced, when the layout object was replaced, or when the
        // text length changed. An edit that keeps the length and the layout is missed unless
        // forced, which is why onTextChanged forces it.
        if (force || cachedLayout != getLayout() || lastTextLength != textLength) {
            cachedLayout = getLayout();
            lastTextLength = textLength;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration pairs with removal in onDetachedFromWindow. The forced refresh notes the
        // layout afresh.
        EventBus.getInstance().addObserver(this, EventBus.emojiLoaded);
        refreshEmojiLayout(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next attach forces a refresh.
        EventBus.getInstance().removeObserver(this, EventBus.emojiLoaded);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // With clipToPadding set and the content scrolled, drawing is limited to the view's window
        // in scrolled coordinates: for scrollY 40 and measured height 100 the clip spans y 40 to
        // 140.
        if (clipToPadding && getScrollY() != 0) {
            canvas.clipRect(0, getScrollY(), getMeasuredWidth(), getMeasuredHeight() + getScrollY());
        }
        clipPath.rewind();
        // clipPath was just rewound to empty, so a DIFFERENCE clip with it takes nothing away from
        // the clip above.
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        refreshEmojiLayout(false);
        super.onDraw(canvas);

        Drawable[] drawables = getCompoundDrawables();
        // left becomes the right edge of the start-side compound drawable's bounds, or 0 when
        // there is no such drawable.
        int left = 0;
        if (drawables != null && drawables.length > 0) {
            Drawable drawable = drawables[0];
            if (drawable != null) {
                left = drawable.getBounds().right;
            }
        }

        int top = 0;
        canvas.translate(left + getPaddingLeft(), top + getPaddingTop());
        canvas.restore();

        canvas.save();
        canvas.clipPath(clipPath);
        clipPath.rewind();
        canvas.clipPath(clipPath);
        canvas.translate(0, -getPaddingTop());
        super.onDraw(canvas);
        canvas.restore();
        // visibleRect tracks the scrolled window without the bottom padding: for scrollY 40,
        // height 100 and bottom padding 10 it is (0, 40, width, 130).
        visibleRect.set(0, getScrollY(), getWidth(), getScrollY() + getHeight() - getPaddingBottom());
        canvas.save();
        canvas.clipRect(visibleRect);
        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can replace the Layout object, and the unforced refresh detects that by identity.
        refreshEmojiLayout(false);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refreshEmojiLayout(true);
        invalidate();
    }

    @Override
    public void onEvent(int eventType, int genericType, Object... args) {
        if (eventType == EventBus.emojiLoaded) {
            invalidate();
            // toggling the text color forces the text to be redrawn
            int currentTextColor = getCurrentTextColor();
            setTextColor(Color.WHITE);
            setTextColor(currentTextColor);
        }
    }

    public void setClipToPadding(boolean value) {
        clipToPadding = value;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText call, including those made by TextView itself, goes through buildEmojiText
        // with no custom emoji list, so only standard emoji get spans.
        super.setText(buildEmojiText(text, null, null), type);
    }

    public EmojiconTextViewLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(LayoutParamsFactory.defaultTypeface);
    }
}
