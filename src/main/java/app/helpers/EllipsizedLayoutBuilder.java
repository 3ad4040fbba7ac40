/*
 * Builds a StaticLayout that keeps text within a line limit and ends it with an ellipsis when it
 * overflows. A hint of one line goes through TextUtils.ellipsize and a plain layout. Larger hints
 * lay the text out once with a line cap. If that layout reports more lines than the hint, the text
 * is cut near the end of the last allowed line, "…" is appended, and the text is laid out again.
 * Any exception yields null, so callers must be ready for a null layout.
 */
package app.helpers;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import ir.melvono.baham.util.utils.AppUtils2;

public abstract class EllipsizedLayoutBuilder {
    public static Layout.Alignment[] alignments = Layout.Alignment.values();

    public static StaticLayout buildEllipsizedLayout(CharSequence text, int start, int end, TextPaint paint, int width, Layout.Alignment align, float spacingMult, float spacingAdd, boolean includepad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, int linesHint, boolean preciseLineCount)  {
        try {
            // Single-line case: the text is shortened to ellipsizedWidth with a trailing ellipsis,
            // then laid out at the full width.
            if (linesHint == 1) {
                text = TextUtils.ellipsize(text, paint, ellipsizedWidth, TextUtils.TruncateAt.END);
                return new StaticLayout(text, 0, text.length(), paint, width, align, spacingMult, spacingAdd, includepad);
            } else {
                StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                        .setAlignment(align)
                        .setLineSpacing(spacingAdd, spacingMult)
                        .setIncludePad(includepad)
                        .setEllipsize(null)
                        .setEllipsizedWidth(ellipsizedWidth)
                        .setMaxLines(linesHint)
                        .setBreakStrategy(1)
                        .setHyphenationFrequency(0)
                        .build();
                // If the text already fits the hint, the first layout is returned as is.
                if (layout.getLineCount() <= linesHint) {
                    return layout;
                }
                // Cut the text at the end of the last allowed line and append an ellipsis
                int lineIndex = linesHint - 1;
                float lineStart = layout.getLineLeft(lineIndex);
                float lineWidth = layout.getLineWidth(lineIndex);
                int charIndex;
                // A nonzero line left, as with centred or right-aligned text, takes the offset at
                // the line's left edge; otherwise the offset is taken at the line's width.
                if (lineStart != 0) {
                    charIndex = layout.getOffsetForHorizontal(lineIndex, lineStart);
                } else {
                    charIndex = layout.getOffsetForHorizontal(lineIndex, lineWidth);
                }
                // A last line more than 10dp narrower than ellipsizedWidth gets 3 characters back
                // before the trim below, so its cut stays put. For example, offset 40 stays 40 on
                // a short line but becomes 37 on a full one, which leaves room for the ellipsis;
                // the result never drops below 0.
                if (lineWidth < (ellipsizedWidth - AppUtils2.getInstance().dp(10))) {
                    charIndex += 3;
                }
                charIndex = Math.max(0, charIndex - 3);

                CharSequence ellipsizedText = text.subSequence(0, charIndex);
                SpannableStringBuilder truncatedText = new SpannableStringBuilder(ellipsizedText);
                truncatedText.append("\u2026");

                // Second pass over the cut text. Break strategy 1 (high quality) is used only when
                // preciseLineCount is set, otherwise 0 (simple); hyphenation stays off.
                return StaticLayout.Builder.obtain(truncatedText, 0, truncatedText.length(), paint, width)
                        .setAlignment(align)
                        .setLineSpacing(spacingAdd, spacingMult)
                        .setIncludePad(includepad)
                        .setEllipsizedWidth(ellipsizedWidth)
                        .setMaxLines(linesHint)
                        .setBreakStrategy(preciseLineCount ? 1 : 0)
                        .setHyphenationFrequency(0)
                        .build();

            }
        } catch (Exception e) {
            // Any layout failure is reported as null rather than thrown.
            return null;
        }

    }
}
