/*
 * Draws pinLength circles spread evenly across its width and fills the first entered of them;
 * setPinLength and refresh only store a number and redraw.
 */
package ir.melvono.baham.ui.security.pin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of circles, one for each pin digit; the entered ones are filled.
 */
public class PinCodeRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pinLength = 4;
    private int entered;

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        invalidate();
    }

    public void refresh(int enteredLength) {
        entered = enteredLength;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        // Asks for 24 dp of height and two heights of width per digit. At density 2 with four
        // digits that is 48 px high and 48 × 4 × 2 = 384 px wide.
        setMeasuredDimension(resolveSize(size * pinLength * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(getResources().getColor(android.R.color.darker_gray, null));
        float slot = (float) getWidth() / pinLength;
        // A quarter of the smaller of slot width and height, so a circle spans half its slot.
        float radius = Math.min(slot, getHeight()) / 4f;
        for (int i = 0; i < pinLength; i++) {
            paint.setStyle(i < entered ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
