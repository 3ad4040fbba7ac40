/*
 * Abstract View that does all its drawing through one ImageReceiver. It forwards image, colour
 * filter, aspect, layer, radius and window attach or detach calls to that receiver. On each draw
 * it first sets the receiver's coordinates and then lets it paint the canvas. The coordinates
 * cover the whole view, or a box of the fixed size centred in the view when both fixed dimensions
 * are set.
 */
package ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;

import ir.melvono.baham.util.ImageReceiver;

public abstract class RoundedImageView2 extends View {

    /**
     * -1 means unset. onDraw uses the fixed box only when both fixedWidth and fixedHeight differ
     * from -1; otherwise the image fills the view.
     */
    public int fixedWidth = -1;
    public int fixedHeight = -1;
    /**
     * Receives this view when created, so the receiver is tied to this instance for its whole
     * life.
     */
    public ImageReceiver imageReceiver = new ImageReceiver(this);



    public RoundedImageView2(Context context) {
        super(context);

    }
    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }
    public int[] getRoundRadius() {
        return imageReceiver.getRoundRadius();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super, so the receiver hears of attachment only once the View has handled it.
        // Detach keeps the same order.
        imageReceiver.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        imageReceiver.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (fixedWidth != -1 && fixedHeight != -1) {
            // Integer division happens before the float cast, so an odd gap rounds toward zero.
            // For example, a 101-pixel-wide view with fixedWidth 50 gives x = 51 / 2 = 25. A fixed
            // size larger than the view gives a negative offset, and the image spreads past both
            // edges equally.
            imageReceiver.setImageCoords((float) ((getWidth() - fixedWidth) / 2), (float) ((getHeight() - fixedHeight) / 2), fixedWidth, fixedHeight);
        } else {
            imageReceiver.setImageCoords(0.0f, 0.0f, getWidth(), getHeight());
        }
        imageReceiver.draw(canvas);
    }

    public void setAspectFit(boolean value) {
        imageReceiver.setAspectFit(value);
    }

    public void setColorFilter(ColorFilter filter) {
        imageReceiver.setColorFilter(filter);
    }

    public void setImageBitmap(Bitmap image) {
        imageReceiver.setImageBitmap(image);
    }

    public void setImageDrawable(Drawable image) {
        imageReceiver.setImageDrawable(image);
    }

    public void setImageResource(int resId) {
        Drawable d = getResources().getDrawable(resId);
        imageReceiver.setImageDrawable(d);
        // Unlike setImageDrawable, this path also invalidates, so the new drawable appears on the
        // next draw pass.
        invalidate();
    }

    public void setLayerNum(int value) {
        imageReceiver.setLayerNum(value);
    }
    public void setRoundRadius(int value) {
        imageReceiver.setRoundRadius(value);
        // Invalidates after the change so the new radius is applied on the next onDraw.
        invalidate();
    }
}
