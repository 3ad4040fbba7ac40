package drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap at its own size from the top-left corner. Intrinsic and minimum sizes both report
 * the bitmap's dimensions.
 */
public class BitmapWrapperDrawable extends Drawable {
   public Bitmap bitmap;
   public Paint paint;

   public BitmapWrapperDrawable(Bitmap var1) {
      this.bitmap = var1;
      // Dithering and filtering smooth the bitmap when the canvas scales it.
      this.paint = new Paint();
      this.paint.setDither(true);
      this.paint.setFilterBitmap(true);
   }

   @Override
   public void draw(Canvas var1) {
      var1.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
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
      // -3 is PixelFormat.TRANSLUCENT, since the bitmap may carry alpha and setAlpha can fade it.
      return -3;
   }

   @Override
   public void setAlpha(int var1) {
      this.paint.setAlpha(var1);
   }

   @Override
   public void setColorFilter(ColorFilter var1) {
      this.paint.setColorFilter(var1);
   }
}
