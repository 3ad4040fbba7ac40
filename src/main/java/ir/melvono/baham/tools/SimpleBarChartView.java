/*
 * Draws a horizontal bar chart in which each Bar is one row: a colored bar grows from a baseline
 * edge, and its label sits just past the bar's tip. Vertical grid lines with whole-number tick
 * values run under the plot, and an optional axis name sits below them. Setters store the new
 * state and clear layoutReady, and onDraw then runs layoutChart lazily. layoutChart picks a
 * rounded scale, reserves a footer and a label column, ellipsizes the labels and sizes the rows in
 * the plot fields that every draw method reads. Right-to-left mode mirrors the chart so bars grow
 * leftward from plotRight.
 */
package ir.melvono.baham.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ir.melvono.baham.R;
import androidx.core.content.ContextCompat;

public class SimpleBarChartView extends View {
	public static class Bar {
		public final String label;
		public final String subLabel;
		public final float value;
		public final int color;

		public Bar(float value, int color, String label, String subLabel) {
			this.value = value;
			this.color = color;
			// Null texts become empty strings so formatLabel can test isEmpty without null checks.
			this.label = label == null ? "" : label;
			this.subLabel = subLabel == null ? "" : subLabel;
		}
	}

	public final int padding = dpToPx(8);
	public final int labelGap = dpToPx(4);
	public final int valueGap = dpToPx(6);
	public final int maxBarHeight = dpToPx(28);
	public final int cornerRadius = dpToPx(2);
	public final int edgeInset = dpToPx(2);
	public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public final TextPaint tickPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public final TextPaint axisNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	public final RectF barRect = new RectF();
	public final List<Bar> bars = new ArrayList<>();
	public final List<CharSequence> labels = new ArrayList<>();
	public CharSequence axisName;
	public boolean rightToLeft = true;
	public boolean persianDigits = true;
	public float axisMax = 1f;
	public float tickStep = 1f;
	public int tickCount = 2;
	public float plotLeft;
	public float plotRight;
	public float plotTop;
	public float plotBottom;
	public float barSlot;
	public float barHeight;
	public float labelWidth;
	/**
	 * Cleared by every setter that changes something and by size changes; onDraw recomputes the
	 * layout only while this is false.
	 */
	public boolean layoutReady;

	public SimpleBarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Only non-null bars are copied into the chart's own list, and a null list simply empties the
	 * chart.
	 */
	public void setData(List<Bar> newBars) {
		bars.clear();
		if (newBars != null) {
			for (Bar bar : newBars) {
				if (bar != null) {
					bars.add(bar);
				}
			}
		}
		layoutReady = false;
		invalidate();
	}

	public void setAxisName(CharSequence newAxisName) {
		axisName = newAxisName;
		layoutReady = false;
		invalidate();
	}

	public void setRightToLeft(boolean value) {
		// An unchanged value returns early and skips a needless relayout and redraw.
		if (rightToLeft == value) {
			return;
		}
		rightToLeft = value;
		layoutReady = false;
		invalidate();
	}

	public void setPersianDigits(boolean value) {
		if (persianDigits == value) {
			return;
		}
		persianDigits = value;
		layoutReady = false;
		invalidate();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutReady = false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width falls back to 200dp when unconstrained; height uses 300dp, capped by an AT_MOST
		// limit.
		int width = View.resolveSize(dpToPx(200), widthMeasureSpec);
		int height;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(dpToPx(300), heightSize);
		} else {
			height = dpToPx(300);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bars.isEmpty()) {
			return;
		}
		if (!layoutReady) {
			layoutChart();
		}
		// A view too small to leave a positive plot area draws nothing.
		if (plotRight <= plotLeft || plotBottom <= plotTop) {
			return;
		}

		drawGrid(canvas);
		drawAxisName(canvas);
		drawBars(canvas);
	}

	public final void initPaints() {
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(dpToPx(1));
		gridPaint.setColor(resolveColor(R.color.colorGray3));

		tickPaint.setTextSize(spToPx(10));
		tickPaint.setTextAlign(Paint.Align.CENTER);
		tickPaint.setColor(resolveColor(R.color.txt_editor));
		applyTypeface(tickPaint);

		axisNamePaint.setTextSize(spToPx(12));
		axisNamePaint.setTextAlign(Paint.Align.CENTER);
		axisNamePaint.setColor(resolveColor(R.color.txt_h));
		applyTypeface(axisNamePaint);

		labelPaint.setTextSize(spToPx(11));
		labelPaint.setColor(resolveColor(R.color.txt_h));
		applyTypeface(labelPaint);
	}

	/**
	 * The editor preview keeps the default typeface, and any failure while reading the shared
	 * typeface is ignored so drawing can continue.
	 */
	public final void applyTypeface(TextPaint paint) {
		try {
			if (!isInEditMode()) {
				Typeface typeface = LayoutFactory.typeface;
				if (typeface != null) {
					paint.setTypeface(typeface);
				}
			}
		} catch (Throwable ignored) {
		}
	}

	public final void layoutChart() {
		layoutReady = true;
		computeScale();

		float l = padding + getPaddingLeft();
		float r = getWidth() - padding - getPaddingRight();
		float t = padding + getPaddingTop();
		float b = getHeight() - padding - getPaddingBottom();
		// The footer holds one row of tick text plus a gap, and a second row when an axis name is
		// set.
		float footer = textHeight(tickPaint) + labelGap;
		if (!TextUtils.isEmpty(axisName)) {
			footer += textHeight(axisNamePaint) + labelGap;
		}

		plotTop = t;
		plotBottom = b - footer;

		float maxLabelWidth = 0f;
		for (Bar bar : bars) {
			maxLabelWidth = Math.max(maxLabelWidth, labelPaint.measureText(formatLabel(bar)));
		}
		// The label column is capped at 45% of the content width, so 300px of content allows at
		// most 135px; longer labels are ellipsized in buildLabels.
		labelWidth = Math.min(maxLabelWidth, Math.max(0, (r - l) * 0.45f));
		if (rightToLeft) {
			plotRight = r;
			plotLeft = l + labelWidth + valueGap;
		} else {
			plotLeft = l;
			plotRight = r - labelWidth - valueGap;
		}

		buildLabels();
		int count = bars.size();
		if (count == 0 || plotRight <= plotLeft || plotBottom <= plotTop) {
			barSlot = 0f;
			barHeight = 0f;
			return;
		}
		// Rows split the plot height evenly; 400px across 5 bars gives 80px slots and bars of
		// min(28dp, 49.6px).
		barSlot = (plotBottom - plotTop) / count;
		barHeight = Math.min(maxBarHeight, barSlot * 0.62f);
	}

	public final void buildLabels() {
		labels.clear();
		for (Bar bar : bars) {
			CharSequence label = TextUtils.ellipsize(
					formatLabel(bar),
					labelPaint,
					labelWidth,
					TextUtils.TruncateAt.END
			);
			labels.add(label);
		}
	}

	public final void computeScale() {
		float maxValue = 0f;
		for (Bar bar : bars) {
			maxValue = Math.max(maxValue, bar.value);
		}
		// With no positive value the scale falls back to 0..1 with ticks 0 and 1.
		if (maxValue <= 0f) {
			axisMax = 1f;
			tickStep = 1f;
			tickCount = 2;
			return;
		}
		// Example: a maximum of 37 gives 37/4 = 9.25, rounded to a step of 10, so axisMax is 40
		// with 5 ticks (0, 10, 20, 30, 40); at most 8 ticks are drawn.
		tickStep = niceNumber(maxValue / 4f);
		axisMax = (float) Math.ceil(maxValue / tickStep) * tickStep;
		tickCount = (int) (axisMax / tickStep) + 1;
		tickCount = Math.min(8, tickCount);
	}

	// Rounds up to 1, 2, 5 or 10 times a power of ten, never below 1.
	public static float niceNumber(float value) {
		if (value <= 0f) {
			return 1f;
		}
		// Example: 9.25 has exponent 0 and fraction 9.25, so it becomes 10; 0.3 has exponent -1
		// and fraction 3, giving 0.5, which the final max raises to 1.
		double exponent = Math.floor(Math.log10(value));
		double fraction = value / Math.pow(10, exponent);
		double nice;
		if (fraction <= 1) nice = 1;
		else if (fraction <= 2) nice = 2;
		else if (fraction <= 5) nice = 5;
		else nice = 10;
		return (float) Math.max(1, nice * Math.pow(10, exponent));
	}

	public static float textHeight(TextPaint paint) {
		return paint.descent() - paint.ascent();
	}

	public final void drawGrid(Canvas canvas) {
		// Ascent is negative, so subtracting it puts the top of the tick text labelGap below the
		// plot.
		float y = plotBottom + labelGap - tickPaint.ascent();
		for (int i = 0; i < tickCount; i++) {
			float value = i * tickStep;
			float x = valueToX(value);
			canvas.drawLine(x, plotTop, x, plotBottom, gridPaint);
			canvas.drawText(formatTick(value), x, y, tickPaint);
		}
	}

	public final void drawAxisName(Canvas canvas) {
		if (TextUtils.isEmpty(axisName)) {
			return;
		}
		float y = getHeight() - getPaddingBottom() - padding - axisNamePaint.descent();
		canvas.drawText(axisName.toString(), (plotLeft + plotRight) / 2f, y, axisNamePaint);
	}

	public final void drawBars(Canvas canvas) {
		// Offsetting the baseline by half of ascent plus descent centers the label text vertically
		// on the row's centerY.
		float labelBaseline = -(labelPaint.ascent() + labelPaint.descent()) / 2f;
		for (int i = 0; i < bars.size(); i++) {
			Bar bar = bars.get(i);
			float centerY = plotTop + barSlot * (i + .5f);
			float top2 = centerY - barHeight / 2f;
			float bottom = centerY + barHeight / 2f;
			// Negative values are clamped to 0, so their bars have zero width at the baseline
			// edge.
			float valueX = valueToX(Math.max(0f, bar.value));
			// A positive bar is kept at least edgeInset wide, so a tiny value still shows as a
			// sliver.
			if (bar.value > 0f) {
				if (rightToLeft) {
					valueX = Math.min(valueX, plotRight - edgeInset);
				} else {
					valueX = Math.max(valueX, plotLeft + edgeInset);
				}
			}
			barPaint.setColor(bar.color);
			if (rightToLeft) {
				barRect.set(valueX, top2, plotRight, bottom);
			} else {
				barRect.set(plotLeft, top2, valueX, bottom);
			}
			canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, barPaint);
			labelPaint.setTextAlign(rightToLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
			// The label starts valueGap past the tip, on the side away from the baseline; in
			// right-to-left mode it is right-aligned, so a full-length bar's label ends inside the
			// reserved label column.
			float labelX = rightToLeft ? valueX - valueGap : valueX + valueGap;
			canvas.drawText(labels.get(i).toString(), labelX, centerY + labelBaseline, labelPaint);
		}
	}

	/**
	 * Maps 0..axisMax linearly from the baseline edge to the far edge; with a plot from 100 to
	 * 300, right-to-left and axisMax 40, a value of 10 maps to 300 - 0.25*200 = 250.
	 */
	public final float valueToX(float value) {
		float ratio = value / axisMax;
		return (rightToLeft
				? plotRight - ratio * (plotRight - plotLeft)
				: plotLeft + ratio * (plotRight - plotLeft));
	}

	public final String formatLabel(Bar bar) {
		if (bar.label.isEmpty()) {
			return bar.subLabel;
		}
		if (bar.subLabel.isEmpty()) {
			return bar.label;
		}
		return bar.label + " " + bar.subLabel;
	}

	public final String formatTick(float value) {
		// The cast drops any fractional part before the digits are formatted.
		String text = String.valueOf((long) value);
		return persianDigits ? toPersianDigits(text) : text;
	}

	// Maps ASCII digits to Persian digits.
	public static String toPersianDigits(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] >= '0' && chars[i] <= '9') {
				// Each digit's offset from '0' is added to U+06F0; all other characters stay
				// unchanged.
				chars[i] = (char) ('\u06F0' + chars[i] - '0');
			}
		}
		return new String(chars);
	}

	public final int resolveColor(int resourceId) {
		return ContextCompat.getColor(getContext(), resourceId);
	}

	public final int dpToPx(float dp) {
		// The converted size is truncated to a whole pixel.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public final float spToPx(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
}
