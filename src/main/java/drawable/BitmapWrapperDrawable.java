/*
 * Drawable that paints one bitmap through a dithering, filtering Paint. Its intrinsic and minimum
 * sizes are the bitmap's dimensions. Alpha and colour filter are stored on the shared paint and
 * apply to later draws.
 */
package drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapWrapperDrawable extends Drawable {
   public Bitmap bitmap;
   public Paint paint;

   public BitmapWrapperDrawable(Bitmap bitmap) {
      this.bitmap = bitmap;
      this.paint = new Paint();
      this.paint.setDither(true);
      // Filtering smooths the bitmap when the canvas is scaled.
      this.paint.setFilterBitmap(true);
   }

   @Override
   public void draw(Canvas canvas) {
      // Draws at the canvas origin at natural size without reading getBounds, so setBounds moves
      // or resizes nothing.
      canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
   }

   @Override
   public int getIntrinsicHeight() {
      return this.bitmap.getHeight();
   }

   @Override
   public int getIntrinsicWidth() {
      return this.bitmap.getWidth();
   }

   @Override
   public int getMinimumHeight() {
      return this.bitmap.getHeight();
   }

   @Override
   public int getMinimumWidth() {
      return this.bitmap.getWidth();
   }

   @Override
   public int getOpacity() {
      // Translucent, since the bitmap may carry alpha and setAlpha can fade it.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public void setAlpha(int alpha) {
      this.paint.setAlpha(alpha);
   }

   @Override
   public void setColorFilter(ColorFilter colorFilter) {
      this.paint.setColorFilter(colorFilter);
   }
}
