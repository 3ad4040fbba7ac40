package ir.melvono.baham.tools.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar (0 to 100) whose thumb is an emoji, as the story emoji slider shows it. When it is
 * not seekable it only displays its progress.
 */
public class EmojiSeekBar extends AppCompatSeekBar {
    private String emoji = "";
    private int thumbSize;
    private boolean seekable = true;

    public EmojiSeekBar(Context context) {
        this(context, null);
    }

    public EmojiSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        thumbSize = dpToPx(32);
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void setThumbSize(int size) {
        thumbSize = size;
        updateThumb();
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji == null ? "" : emoji;
        updateThumb();
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    private void updateThumb() {
        Bitmap bitmap = Bitmap.createBitmap(thumbSize, thumbSize, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(thumbSize * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        new Canvas(bitmap).drawText(emoji, thumbSize / 2f, thumbSize / 2f - (fm.ascent + fm.descent) / 2f, paint);
        setThumb(new BitmapDrawable(getResources(), bitmap));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return seekable && super.onTouchEvent(event);
    }
}
