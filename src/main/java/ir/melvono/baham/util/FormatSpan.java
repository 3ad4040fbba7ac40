package ir.melvono.baham.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import ir.melvono.baham.model.CustomAttr;

/**
 * A styled range of message text, made from one message attribute. Its style bits: 1 bold,
 * 2 italic, 4 pre, 8 strike, 16 underline, 128 link (url), 0x300 spoiler, 1024 color (in pid).
 */
public class FormatSpan extends MetricAffectingSpan {
    public final CustomAttr target;

    public FormatSpan(CustomAttr target) {
        this.target = target;
    }

    public int flags() {
        return target.style;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        int flags = flags();
        int style = ((flags & 1) > 0 ? Typeface.BOLD : 0) | ((flags & 2) > 0 ? Typeface.ITALIC : 0);
        Typeface base = (flags & 4) > 0 ? Typeface.MONOSPACE : paint.getTypeface();
        if (style != 0 || (flags & 4) > 0) paint.setTypeface(Typeface.create(base, style));
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
        int flags = flags();
        if ((flags & 0x400) > 0 && target.pid != null) paint.setColor(target.pid);
        if ((flags & 0x80) > 0) paint.setColor(paint.linkColor);
        paint.setUnderlineText((flags & 0x10) > 0 || (flags & 0x80) > 0);
        paint.setStrikeThruText((flags & 8) > 0);
        // A spoiler is drawn in its own text color over a background of that color.
        if ((flags & 0x300) > 0) paint.bgColor = paint.getColor();
    }
}
