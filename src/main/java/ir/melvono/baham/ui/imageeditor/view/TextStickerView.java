/*
 * Holds the text and its paint; onDraw draws it at the public fields layoutX, layoutY, textScale
 * and rotateAngle. Because drawText is public and takes its own position, scale and angle, the
 * same text can also be painted onto another canvas. The first layout centres the text, and later
 * drags only move layoutX and layoutY.
 */
package ir.melvono.baham.ui.imageeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * The text the image editor lays over the picture: shown at (layoutX, layoutY), scaled by
 * textScale and turned by rotateAngle; one finger drags it.
 */
public class TextStickerView extends View {
    /**
     * These public fields are read on every draw; code that sets them directly must call
     * invalidate to redraw.
     */
    public int layoutX;
    public int layoutY;
    public float textScale = 1f;
    public float rotateAngle = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private EditText editText;
    private float lastX, lastY;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The 28sp size is converted to pixels through the display metrics, so it follows the
        // user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        // Null is stored as "", so drawText's isEmpty check never meets null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    /**
     * The linked EditText, if any, is emptied as well, so its text and the sticker match.
     */
    public void clearText() {
        text = "";
        if (editText != null) {
            editText.setText(null);
        }
        invalidate();
    }

    /** Back to the centre, unscaled and unturned. */
    public void resetView() {
        layoutX = getWidth() / 2;
        layoutY = getHeight() / 2;
        textScale = 1f;
        rotateAngle = 0f;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout, coming from 0x0, centres the text; later size changes keep a
        // dragged position.
        if (oldw == 0 && oldh == 0) {
            resetView();
        }
    }

    /** Draws the text, one line per line break, centred on (x, y). */
    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {
        if (text.isEmpty()) {
            return;
        }
        canvas.save();
        // Both the scale and the rotation pivot on (x, y), and restore undoes both before the next
        // draw.
        canvas.scale(scale, scale, x, y);
        canvas.rotate(rotate, x, y);
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        // y is the baseline of the middle line. With 3 lines and spacing 40, the baselines fall at
        // y - 40, y and y + 40.
        float top = y - lineHeight * (lines.length - 1) / 2f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + i * lineHeight, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas, layoutX, layoutY, textScale, rotateAngle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true for down is what brings the following move events here. A drag
            // starting anywhere in the view moves the text.
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The text moves by the finger's travel since the last event, and lastX and lastY
                // then follow the finger.
                layoutX += (int) (event.getX() - lastX);
                layoutY += (int) (event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
