package text.layout;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * Adds the given spacing, in pixels, below each line of the text it covers.
 */
public class FloatSpan implements LineHeightSpan {
    private final float lineSpacing;

    public FloatSpan(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        int extra = Math.round(lineSpacing);
        fm.descent += extra;
        fm.bottom += extra;
    }
}
