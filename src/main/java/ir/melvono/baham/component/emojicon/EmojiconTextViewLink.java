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
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.luseen.autolinklibrary.AutoLinkTextView;

import ir.melvono.baham.component.EmojiConfig;
import ir.melvono.baham.component.EmojiLayoutDrawer;
import ir.melvono.baham.component.EmojiTextBuilder;
import ir.melvono.baham.component.utils.DimenUtils;
import ir.melvono.baham.component.utils.FontUtils;

import java.util.ArrayList;

import events.EventBus;

/**
 * Link-detecting text view that also draws emoji, keeping a cached emoji layout that is rebuilt
 * whenever the text layout object or its text length changes.
 */
public class EmojiconTextViewLink extends AutoLinkTextView implements EventBus.EventListener {
    private int lastTextLength;
    private Path clipPath = new Path();
    private Layout lastLayout = null;
    private EmojiLayoutDrawer.LayoutState emojiCache;
    private Rect clipRect = new Rect();
    private boolean clipToPadding;

    /**
     * The delegated constructor already sets the default typeface, so the second call here has no
     * extra effect.
     */
    public EmojiconTextViewLink(Context context) {
        this(context, null);
        setTypeface(FontUtils.defaultTypeface);
    }

    public EmojiconTextViewLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtils.defaultTypeface);
    }

    /**
     * Empty or null text is returned as is, so callers must expect null back when they pass null.
     */
    private CharSequence applyEmojis(CharSequence text, final ArrayList emojiPaths, Integer emojiSize) {
        if (!TextUtils.isEmpty(text)) {
            return EmojiconTextView.replaceCustomEmojis(
                    EmojiTextBuilder.replaceEmoji(text, this.getPaint().getFontMetricsInt(), DimenUtils.dp(20f), false),
                    emojiPaths, emojiSize, getPaint().getFontMetricsInt());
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
            EmojiconEditText.applyEmojiSpans(emojiPaths, text, span, -1);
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
            EmojiconEditText.applyEmojiSpans(emojiPaths, text, span, -1);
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
            EmojiconEditText.applyEmojiSpans(emojiPaths, text, span, -1);
        }
        super.setText(text, type);
    }

    /**
     * The cache is rebuilt only when forced or when the layout object or its text length differ
     * from the last build, which keeps draws from redoing this work.
     */
    public void refreshEmojiLayout(final boolean force) {
        final int length = getLayout() != null && getLayout().getText() != null ? getLayout().getText().length() : 0;
        if (force || lastLayout != getLayout() || lastTextLength != length) {
            emojiCache = EmojiLayoutDrawer.update(EmojiConfig.getDefault(), this, emojiCache, getLayout());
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
        // The cached emoji state is released here, and onAttachedToWindow rebuilds it with a
        // forced refresh.
        EmojiLayoutDrawer.release(this, emojiCache);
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
        // This runs before the text is drawn so the emoji cache matches the current layout.
        refreshEmojiLayout(false);
        super.onDraw(canvas);
        // Emoji are offset by the right edge of the left compound drawable, so a 24px left icon
        // moves them 24px right of the padding.
        int marginDefault = 0;
        Drawable[] drawable = getCompoundDrawables();
        if (drawable != null && drawable.length > 0 && drawable[0] != null) {
            marginDefault = (int) drawable[0].getBounds().right;
        }
        canvas.translate(marginDefault + getPaddingLeft(), getPaddingTop());
        if (emojiCache != null)
            EmojiLayoutDrawer.draw(canvas, getLayout(), emojiCache, 0, new ArrayList<>(), computeVerticalScrollOffset() - DimenUtils.dp(6), computeVerticalScrollOffset() + computeVerticalScrollExtent(), 0, 1);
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
        // Every text change forces a rebuild, even when the length stays the same.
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
