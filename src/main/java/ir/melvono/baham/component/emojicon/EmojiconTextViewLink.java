package ir.melvono.baham.component.emojicon;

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

import com.luseen.autolinklibrary.AutoLinkTextView;

import github.ankushsachdeva.emojicon.EmojiSpanProcessor;
import ir.melvono.baham.tools.EmojiconEditText;
import ir.melvono.baham.tools.EmojiconTextView;
import ir.melvono.baham.util.utils.AppUtils2;
import app.helpers.LayoutParamsFactory;

import java.util.ArrayList;

import events.EventBus;

/**
 * Link-detecting text view that also draws emoji; the text layout object and its text length are
 * noted so a change can be told apart from a redraw.
 */
public class EmojiconTextViewLink extends AutoLinkTextView implements EventBus.EventListener {
    private int lastTextLength;
    private Path clipPath = new Path();
    private Layout lastLayout = null;
    private Rect clipRect = new Rect();
    private boolean clipToPadding;

    /**
     * The delegated constructor already sets the default typeface, so the second call here has no
     * extra effect.
     */
    public EmojiconTextViewLink(Context context) {
        this(context, null);
        setTypeface(LayoutParamsFactory.defaultTypeface);
    }

    public EmojiconTextViewLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(LayoutParamsFactory.defaultTypeface);
    }

    /**
     * Empty or null text is returned as is, so callers must expect null back when they pass null.
     */
    private CharSequence applyEmojis(CharSequence text, final ArrayList emojiPaths, Integer emojiSize) {
        if (!TextUtils.isEmpty(text)) {
            // Emoji are sized at 20dp against the current paint's font metrics; the custom emoji of
            // the list are marked on their ranges.
            SpannableStringBuilder out = new SpannableStringBuilder(text);
            EmojiSpanProcessor.apply(getContext(), out, AppUtils2.getInstance().dp(20), 0, -1, null, getPaint().getFontMetricsInt());
            EmojiconTextView.addEmojis(out, emojiPaths);
            return out;
        } else {
            return text;
        }
    }

    @Override
    public void onEvent(int id, int account, Object... args) {
        // Emoji bitmaps arrive asynchronously, so a load event must trigger a redraw of every
        // attached view.
        if (id == EventBus.emojiLoaded) {
            invalidate();
            // re-applying the color forces the text to be redrawn
            int c = getCurrentTextColor();
            setTextColor(Color.WHITE);
            setTextColor(c);
        }
    }

    public CharSequence emojify(CharSequence val, ArrayList emojiPaths, Integer emojiSize) {
        CharSequence text = applyEmojis(val, emojiPaths, emojiSize);
        if (text != null) {
            Spannable span = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            EmojiconEditText.applyEmojis(emojiPaths, text, span);
        }
        return text;
    }

    /**
     * A String result and anything else cast to Spanned both go to setAutoLinkText, so the emoji step
     * must never yield a CharSequence that is neither.
     */
    public void setEmojiText(CharSequence val, ArrayList emojiPaths, Integer emojiSize, boolean isReply) {
        CharSequence text = applyEmojis(val, emojiPaths, emojiSize);
        if (text != null) {
            Spannable span = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            EmojiconEditText.applyEmojis(emojiPaths, text, span);
        }
        if (text instanceof String) {
            setAutoLinkText((String) text, isReply);
        } else {
            setAutoLinkText((Spanned) text, isReply);
        }
    }

    public void setTextWithEmojis(CharSequence text, BufferType type, ArrayList emojiPaths, Integer emojiSize) {
        text = applyEmojis(text, emojiPaths, emojiSize);
        if (text != null) {
            Spannable span = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
            EmojiconEditText.applyEmojis(emojiPaths, text, span);
        }
        super.setText(text, type);
    }

    /**
     * The layout is noted afresh only when forced or when the layout object or its text length
     * differ from the last one, which keeps draws from redoing this work.
     */
    public void refreshEmojiLayout(final boolean force) {
        final int length = getLayout() != null && getLayout().getText() != null ? getLayout().getText().length() : 0;
        if (force || lastLayout != getLayout() || lastTextLength != length) {
            lastLayout = getLayout();
            lastTextLength = length;
        }
    }

    /**
     * The observer is added on attach and removed on detach, so detached views get no emoji load
     * events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().addObserver(this, EventBus.emojiLoaded);
        refreshEmojiLayout(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow notes the layout again with a forced refresh.
        EventBus.getInstance().removeObserver(this, EventBus.emojiLoaded);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.save();
        // Clipping is applied only once the view has scrolled, and the rect follows the scroll
        // offset so off-screen rows are cut.
        if (clipToPadding && getScrollY() != 0) {
            canvas.clipRect(0, getScrollY(), getMeasuredWidth(), getMeasuredHeight() + getScrollY());
        }
        clipPath.rewind();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        // This runs before the text is drawn so the noted layout is the current one.
        refreshEmojiLayout(false);
        super.onDraw(canvas);
        // Emoji are offset by the right edge of the left compound drawable, so a 24px left icon
        // moves them 24px right of the padding.
        int marginDefault = 0;
        Drawable[] drawable = getCompoundDrawables();
        if (drawable != null && drawable.length > 0 && drawable[0] != null) {
            marginDefault = drawable[0].getBounds().right;
        }
        canvas.translate(marginDefault + getPaddingLeft(), getPaddingTop());
        canvas.restore();
        canvas.save();
        canvas.clipPath(clipPath);
        clipPath.rewind();
        canvas.clipPath(clipPath);
        canvas.translate(0, -getPaddingTop());
        super.onDraw(canvas);
        canvas.restore();
        clipRect.set(0, getScrollY(), getWidth(), getScrollY() + getHeight() - getPaddingBottom());
        canvas.save();
        canvas.clipRect(clipRect);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        refreshEmojiLayout(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore, final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Every text change forces a refresh, even when the length stays the same.
        refreshEmojiLayout(true);
        invalidate();
    }

    public void setClipToPadding(boolean clipToPadding) {
        this.clipToPadding = clipToPadding;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Plain setText gets emoji replacement but no custom emoji paths or size.
        text = applyEmojis(text, null, null);
        super.setText(text, type);
    }
}
