package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Finds the emoji of a text and sizes each to the emoji size, or to the line height of the given
 * font metrics. A text of at most three emoji and nothing else reports a doubled size in
 * emojiSizeBox[0] (0 otherwise), for the caller to show it big.
 */
public final class EmojiSpanProcessor {

    private static final int BIG_EMOJI_MAX = 3;

    /** The size span this processor sets, so a later pass can take its own spans away first. */
    static final class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int size) {
            super(size);
        }
    }

    private EmojiSpanProcessor() {
    }

    public static void apply(Context context, Spannable text, int emojiSize, int start, int length,
                             int[] emojiSizeBox, Paint.FontMetricsInt fontMetrics) {
        int textLength = text.length();
        int from = Math.max(0, Math.min(start, textLength));
        int end = (length < 0 || from + length > textLength) ? textLength : from + length;
        int size = fontMetrics != null ? fontMetrics.descent - fontMetrics.ascent : emojiSize;

        for (EmojiSizeSpan old : text.getSpans(from, end, EmojiSizeSpan.class)) {
            text.removeSpan(old);
        }
        int emojiCount = 0;
        boolean onlyEmoji = true;
        int i = from;
        while (i < end) {
            int cp = Character.codePointAt(text, i);
            int next = i + Character.charCount(cp);
            if (isEmoji(cp)) {
                // Skin tones, variation selectors and joined sequences belong to the same emoji.
                while (next < end) {
                    int following = Character.codePointAt(text, next);
                    if (following == 0x200D && next + 1 < end) {
                        next += 1;
                        next += Character.charCount(Character.codePointAt(text, next));
                    } else if (isModifier(following) || (isRegionalIndicator(cp) && isRegionalIndicator(following)
                            && next == i + Character.charCount(cp))) {
                        next += Character.charCount(following);
                    } else {
                        break;
                    }
                }
                if (size > 0) {
                    text.setSpan(new EmojiSizeSpan(size), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                emojiCount++;
            } else if (!Character.isWhitespace(cp)) {
                onlyEmoji = false;
            }
            i = next;
        }
        if (emojiSizeBox != null) {
            emojiSizeBox[0] = (onlyEmoji && emojiCount > 0 && emojiCount <= BIG_EMOJI_MAX) ? size * 2 : 0;
        }
    }

    static boolean isEmoji(int cp) {
        return isRegionalIndicator(cp)
                || (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2190 && Character.getType(cp) == Character.OTHER_SYMBOL);
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isModifier(int cp) {
        return (cp >= 0xFE00 && cp <= 0xFE0F) || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                || (cp >= 0xE0020 && cp <= 0xE007F) || cp == 0x20E3;
    }
}
