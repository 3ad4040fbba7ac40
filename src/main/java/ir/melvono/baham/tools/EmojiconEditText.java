package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

import emojispans.EmojiSpan;
import ir.melvono.baham.model.CustomAttr;
import ir.melvono.baham.util.FormatSpan;

/**
 * The emoji-aware text input in the app's bundled font, as EmojiconTextView shows text.
 */
public class EmojiconEditText extends github.ankushsachdeva.emojicon.EmojiconEditText {

    /** Told when the back key closes the keyboard over this input. */
    private Runnable delegate;
    /** The window's view, whose token hides the keyboard. */
    private View windowView;

    public EmojiconEditText(Context context) {
        super(context);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font.ttf"));
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font.ttf"));
    }

    /** Colors the selected text: a color attribute (style 1024, the color in pid) over the selection. */
    public void setSelectionTextColor(int color) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start < 0 || start == end || getText() == null) return;
        getText().setSpan(new FormatSpan(new CustomAttr(null, null, color, end - start, start, null, 1024)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Puts the attribute's emoji text in place of the selection, carrying the attribute as an EmojiSpan. */
    public void insertCustomAttr(CustomAttr attr) {
        if (attr == null || attr.emoji == null || getText() == null) return;
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        getText().replace(start, end, attr.emoji);
        getText().setSpan(new EmojiSpan(attr), start, start + attr.emoji.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** Puts a FormatSpan on out for each style attribute (not emoji) that lies within text. */
    public static void applyEmojis(List<CustomAttr> attrs, CharSequence text, Spannable out) {
        if (attrs == null) return;
        for (CustomAttr attr : attrs) {
            if (attr.style != -1 && attr.offset >= 0 && attr.getEnd() <= text.length()) {
                out.setSpan(new FormatSpan(attr), attr.offset, attr.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** The message attributes of text's FormatSpans and EmojiSpans, at their ranges; null for plain text. */
    public static ArrayList<CustomAttr> parseAttrs(CharSequence text) {
        if (!(text instanceof Spanned)) return null;
        Spanned spanned = (Spanned) text;
        ArrayList<CustomAttr> attrs = new ArrayList<>();
        for (FormatSpan span : spanned.getSpans(0, spanned.length(), FormatSpan.class)) {
            CustomAttr t = span.target;
            int start = spanned.getSpanStart(span);
            attrs.add(new CustomAttr(t.emoji, t.id, t.pid, spanned.getSpanEnd(span) - start, start, t.url, t.style));
        }
        for (EmojiSpan span : spanned.getSpans(0, spanned.length(), EmojiSpan.class)) {
            CustomAttr d = span.data;
            if (d == null) continue;
            int start = spanned.getSpanStart(span);
            attrs.add(new CustomAttr(d.emoji, d.id, d.pid, spanned.getSpanEnd(span) - start, start, d.url, -1));
        }
        return attrs;
    }

    public void setDelegate(Runnable delegate) {
        this.delegate = delegate;
    }

    public void setWindowView(View windowView) {
        this.windowView = windowView;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && delegate != null) {
            delegate.run();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /** The delegate's answer: the keyboard is hidden and the input gives up its focus. */
    public void onDelegateCalled() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow((windowView != null ? windowView : this).getWindowToken(), 0);
        }
        clearFocus();
    }

    public void setHintColor(int color) {
        setHintTextColor(color);
    }

    /** Tints the text cursor (from Android 10 on; before, the theme's cursor stays). */
    public void setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable cursor = getTextCursorDrawable();
            if (cursor != null) {
                cursor = cursor.mutate();
                cursor.setTint(color);
                setTextCursorDrawable(cursor);
            }
        }
    }

    /** Tints the selection handles (from Android 10 on; before, the theme's handles stay). */
    public void setHandlesColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable handle = getTextSelectHandle();
            if (handle != null) {
                handle = handle.mutate();
                handle.setTint(color);
                setTextSelectHandle(handle);
            }
            Drawable left = getTextSelectHandleLeft();
            if (left != null) {
                left = left.mutate();
                left.setTint(color);
                setTextSelectHandleLeft(left);
            }
            Drawable right = getTextSelectHandleRight();
            if (right != null) {
                right = right.mutate();
                right.setTint(color);
                setTextSelectHandleRight(right);
            }
        }
    }
}
