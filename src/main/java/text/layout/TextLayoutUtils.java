package text.layout;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import java.text.Bidi;

/**
 * Collection of general utility methods related to text layout.
 */
public abstract class TextLayoutUtils {

	/**
	 * Returns the widest line of the layout in pixels, or 0 when the layout is null or has no
	 * lines.
	 */
	public static float getMaxLineWidth(Layout layout) {
		float maxLineWidth = 0.0F;
		if (layout != null) {
			final int numLines = layout.getLineCount();
			for (int i = 0; i < numLines; ++i) {
				maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i));
			}
		}
		return maxLineWidth;
	}

	/**
	 * Ensures the given layout width in pixels is not wider than the parent bounds minus the inset
	 * margin on both sides, and not narrower than 80 pixels.
	 *
	 * @param preferredWidth the desired width to check
	 * @param bounds {@link Rect} representing the parent container the text is going to be rendered into, or null
	 * @param shadowRadiusDimen the width in pixels to use when bounds is null
	 * @param insetMargin the margin in pixels taken off each side
	 * @return the adjusted target width of the layout
	 */
	public static float clampTextWidth(float preferredWidth, Rect bounds, int shadowRadiusDimen, float insetMargin) {
		// Example: bounds 1080 wide with insetMargin 40 clamps preferredWidth to at most 1000; the
		// result never drops below 80 even if the canvas is narrower.
		final float canvasWidth = bounds != null ? (bounds.right - bounds.left) : shadowRadiusDimen;
		return Math.max(80.0F, Math.min(preferredWidth, canvasWidth - (2.0F * insetMargin)));
	}

	/**
	 * Strict comparisons, so a point exactly dimen pixels from any edge counts as outside.
	 */
	public static boolean isInsideInsetRect(Rect rect, int dimen, int x, int y) {
		return x > (rect.left + dimen) && x < (rect.right - dimen) && y > (rect.top + dimen) && y < (rect.bottom - dimen);
	}

	public static StaticLayout createStaticLayout(CharSequence source, TextPaint paint, int width,
				Layout.Alignment alignment, float lineSpacing) {
		SpannableStringBuilder spannable = new SpannableStringBuilder(source);
		// The span covers the whole copy and is inclusive at both ends, so it keeps applying even
		// if the copy grows.
		spannable.setSpan(new FloatSpan(lineSpacing), 0, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		// The end index comes from source, which matches the copy's length because the copy holds
		// the same characters.
		StaticLayout.Builder builder = StaticLayout.Builder.obtain(spannable, 0, source.length(), paint, width);
		return builder.setAlignment(alignment).build();
	}

	public static Layout.Alignment resolveAlignment(Resources resources, int gravityFlagAlignment, CharSequence source) {
		final int layoutDir = resources.getConfiguration().getLayoutDirection();
		// In an RTL layout with right-to-left text, start and end are swapped
		final boolean isBidi = source != null
				&& layoutDir == View.LAYOUT_DIRECTION_RTL
				&& (new Bidi(source.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)).isRightToLeft();
		if (isBidi) {
			// Only an exact START or END value is swapped; values combined with other gravity bits
			// pass through unchanged.
			if (gravityFlagAlignment == (Gravity.START)) {
				gravityFlagAlignment = Gravity.END;
			} else if (gravityFlagAlignment == (Gravity.END)) {
				gravityFlagAlignment = Gravity.START;
			}
		}
		// Once START or END is resolved to LEFT or RIGHT, anything that is not RIGHT or
		// CENTER_HORIZONTAL, including LEFT, maps to ALIGN_NORMAL.
		final int horizontalOrientation = Gravity.getAbsoluteGravity(gravityFlagAlignment, layoutDir);
		return switch (horizontalOrientation) {
			default -> Layout.Alignment.ALIGN_NORMAL;
			case Gravity.RIGHT -> Layout.Alignment.ALIGN_OPPOSITE;
			case Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER;
		};
	}

	public static boolean isPointInCircle(float eventX, float eventY, PointF center, float radius) {
		final double dx = eventX - center.x;
		final double dy = eventY - center.y;
		// Compares squared distances, which avoids a square root; a point exactly on the circle
		// counts as outside.
		final double statement = Math.pow(dx, 2.0D) + Math.pow(dy, 2.0D);
		return statement < Math.pow(radius, 2.0D);
	}

	public static boolean isLayoutRtl(Layout layout, Resources resources) {
		boolean isLayoutRtl = false;
		if (layout != null) {
			boolean requestsRtl = layout.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE;
			// An empty layout has no character at index 0, so this relies on the layout holding
			// text.
			isLayoutRtl = requestsRtl || layout.isRtlCharAt(0);
			if (!isLayoutRtl && layout.getAlignment() == Layout.Alignment.ALIGN_NORMAL) {
				isLayoutRtl = resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
			} else if (layout.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE && layout.isRtlCharAt(0)) {
				isLayoutRtl = false;
			}
		}
		return isLayoutRtl;
	}

	// Maps an integer mode code to a PorterDuff mode, falling back to defaultMode
	public static PorterDuff.Mode toPorterDuffMode(int modeOrdinal, PorterDuff.Mode defaultMode) {
		return switch (modeOrdinal) {
			case 3 -> PorterDuff.Mode.SRC_OVER;
			case 5 -> PorterDuff.Mode.SRC_IN;
			case 9 -> PorterDuff.Mode.SRC_ATOP;
			// ADD is looked up by name, so this throws IllegalArgumentException on a platform
			// whose PorterDuff.Mode has no ADD.
			case 16 -> PorterDuff.Mode.valueOf("ADD");
			case 14 -> PorterDuff.Mode.MULTIPLY;
			case 15 -> PorterDuff.Mode.SCREEN;
			default -> defaultMode;
		};
	}

	public static void scaleRect(PointF origin, RectF currentBounds, RectF newBounds,
								 float scaleFactor, boolean cutoff) {
		if (scaleFactor == 1.0F) {
			newBounds.set(currentBounds); // newBounds becomes a copy of currentBounds
			return;
		}

		// A zero-width or zero-height rect makes halfWidth or halfHeight 0, and the divisions in
		// the first branch then give NaN.
		final float halfWidth = (currentBounds.centerX() - currentBounds.left);
		final float halfHeight = (currentBounds.centerY() - currentBounds.top);
		if (!cutoff || scaleFactor <= 1.0F) {
			// Each edge keeps its relative distance from origin. Example: left 0, right 100,
			// origin.x 50, scale 2 gives left -50 and right 150.
			newBounds.left = origin.x - (((origin.x - currentBounds.left) / halfWidth) * (halfWidth * scaleFactor));
			newBounds.top = origin.y - (((origin.y - currentBounds.top) / halfHeight) * (halfHeight * scaleFactor));
			newBounds.right = origin.x + ((halfWidth * scaleFactor) * ((currentBounds.right - origin.x) / halfWidth));
			newBounds.bottom = origin.y + ((halfHeight * scaleFactor) * ((currentBounds.bottom - origin.y) / halfHeight));
		} else {
			// Grow every edge by the same amount: the smaller of the two half-size increases.
			final float inflateBy = Math.min((halfWidth * scaleFactor) - halfWidth, (halfHeight * scaleFactor) - halfHeight);
			newBounds.left = currentBounds.left - inflateBy;
			newBounds.top = currentBounds.top - inflateBy;
			newBounds.right = currentBounds.right + inflateBy;
			newBounds.bottom = currentBounds.bottom + inflateBy;
		}
	}

	/**
	 * General utility method to set {@link Typeface} on a {@link TextPaint}.
	 *
	 * @param paint The destination paint
	 * @param typeface The {@link Typeface} to use or null; in this case default will be used
	 * @param style The {@link Typeface} style to use
	 */
	public static void applyTypeface(TextPaint paint, Typeface typeface, int style) {
		if (style > 0) {
			typeface = (typeface == null)
					? Typeface.defaultFromStyle(style)
					: Typeface.create(typeface, style);
			paint.setTypeface(typeface);
			// now compute what (if any) algorithmic styling is needed
			final int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
			// Only the style bits the resolved typeface lacks are faked by the paint, through bold
			// or a skew of -0.25.
			final int need = style & ~typefaceStyle;
			paint.setFakeBoldText((need & Typeface.BOLD) != 0);
			paint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
		} else {
			if (typeface != null) {
				paint.setTypeface(typeface);
			} else {
				// With no positive style this resolves to the default typeface.
				paint.setTypeface(Typeface.defaultFromStyle(style));
			}
		}
	}

	public static Typeface createTypeface(String fontFamily, int genericFontFamily, int style) {
		Typeface typeface = null;
		if (fontFamily != null) {
			// Returns as soon as fontFamily yields a typeface; genericFontFamily is consulted only
			// when fontFamily is null or creation returned null.
			typeface = Typeface.create(fontFamily, style);
			if (typeface != null) {
				return typeface;
			}
		}
		switch (genericFontFamily) {
			case 1:
				typeface = Typeface.SANS_SERIF;
				break;
			case 2:
				typeface = Typeface.SERIF;
				break;
			case 3:
				typeface = Typeface.MONOSPACE;
				break;
		}
		// Any genericFontFamily other than 1 to 3 leaves typeface null, and the default family is
		// used.
		return Typeface.create(typeface, style);
	}
}
