/*
 * Draws a voice-message waveform as a row of vertical bars and lets the user drag across it to
 * seek. The sample data is a byte array of packed 5-bit amplitudes, which is set directly, read
 * from a file, taken from a string's bytes or generated randomly. drawWaveform unpacks these
 * amplitudes and spreads them over as many bars, 3dp apart, as the measured width holds. Progress
 * is kept as a pixel offset, changed by updateProgress or by dragging through handleTouch, and
 * handleTouch reports the final fraction to the delegate on release. Both Paint objects are static
 * and shared by every instance, so colors are reassigned on every draw.
 */
package ir.melvono.baham.tools.waveSeekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ir.melvono.baham.tools.FloatListener;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

import ir.melvono.baham.model.DataSet;

public class SeekBarWaveform extends View
{
    /**
     * Created once by the first instance's initPaints and reused by all later instances.
     */
    public static Paint             wavePaint;
    public static Paint             progressPaint;
    public        byte[]            waveform;
    public        int               width;
    public        int               height;
    public        int               progressColor;
    public        int               normalColor;
    public        int               selectedColor;
    public        FloatListener     delegate;
    /**
     * Progress as a pixel offset from the waveform start, kept within 0..width.
     */
    public        int               progressPx  = 0;
    /**
     * Distance between the finger and progressPx at ACTION_DOWN, so the progress does not jump to
     * the finger when a drag starts.
     */
    public        int               touchOffset = 0;
    /**
     * Holds the down position until the drag threshold is passed, then -1 marks that the threshold
     * check is done.
     */
    public        float             touchX;
    public        boolean           animating;
    public        boolean           dragged     = false;
    public        boolean           tracking    = false;
    /**
     * Pixel end of the old progress bar that is faded out after an animated reset to zero.
     */
    public        int               fadeEndX;
    /**
     * Goes from 0 back to 1 over successive frames; any value other than 1 means a fade is in
     * progress.
     */
    public        float             fadeAlpha   = 1f;
    public        View              parentView;
    public        boolean           selected;
    public        float             waveScale   = 1.0f;
    public boolean touchEnabled = false;
    /** Set by the chat list while this voice message plays. */
    public boolean playing;

    public SeekBarWaveform(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaints();
    }

    public SeekBarWaveform(Context context)
    {
        super(context);
        initPaints();
    }

    /**
     * 63 random bytes hold 63*8/5 = 100 five-bit samples.
     */
    public final void generateRandomWaveform()
    {
        byte[] wave = new byte[63];
        Random r    = new Random();
        r.nextBytes(wave);
        setWaveform(wave);
    }

    public final void drawBar(Canvas canvas, float x, int y, float h, Paint p)
    {
        // h is half the bar length; the bar spans from dp(7)-h to dp(7)+h below y, so a
        // zero-height bar is drawn as a single round point.
        h *= waveScale;
        if (h == 0)
            canvas.drawPoint(x+ AppUtils2.getInstance().dp(1f), y+ AppUtils2.getInstance().dp(7f), p);
        else
            canvas.drawLine(x+ AppUtils2.getInstance().dp(1f), y+ AppUtils2.getInstance().dp(7f)-h, x+ AppUtils2.getInstance().dp(1f), y+ AppUtils2.getInstance().dp(7f)+h, p);
    }

    public void drawWaveform(Canvas canvas)
    {
        if (waveform == null || width == 0)
            return;
        // Number of bars that fit: one bar every 3dp.
        int sample = width / AppUtils2.getInstance().dp(3f);
        if (sample <= 0.1f)
            return;
        // Count of 5-bit samples packed in the array, e.g. 63 bytes give 100.
        int totalSamples = waveform.length * 8 / 5;
        float blocksPerBar = totalSamples / (float) sample;

        animating = false;

        wavePaint.setColor(selected ? selectedColor : normalColor);
        progressPaint.setColor(progressColor);
        int centerY = (height - AppUtils2.getInstance().dp(14f)) / 2;
        // Each frame raises fadeAlpha by about 0.107 and schedules another frame, so a fade ends
        // after roughly ten draws.
        if (fadeAlpha != 1f)
        {
            fadeAlpha += 16f / 150f;
            if (fadeAlpha > 1f)
                fadeAlpha = 1f;
            invalidate();
        }
        int   nextBarNum = 0;
        int   barNum     = 0;
        int   lastBarNum;
        int   drawBarCount;
        float totalI = 0;

        // Maps samples onto bars. Only the sample at nextBarNum is drawn, and the while loop
        // counts how many bars it fills. With 100 samples and 50 bars, blocksPerBar is 2, so every
        // second sample is drawn once. With 50 samples and 100 bars it is 0.5, so totalI reaches
        // 1.0 only after two steps and each sample is drawn as two bars.
        for (int a = 0; a < totalSamples; a++)
        {
            if (a != nextBarNum)
                continue;
            drawBarCount = 0;
            lastBarNum = nextBarNum;
            while (lastBarNum == nextBarNum)
            {
                totalI += blocksPerBar;
                drawBarCount++;
                nextBarNum = (int) totalI;
            }
            // each sample is 5 bits packed across the waveform bytes
            int bitPointer = a * 5;
            int byteNum    = bitPointer / 8;
            int byteBitOffset;
            byteBitOffset = bitPointer - byteNum * 8;
            int currentByteCount = 8 - byteBitOffset;
            int nextByteRest     = 5 - currentByteCount;
            byte value = (byte) ((waveform[byteNum] >> byteBitOffset) & ((2 << (Math.min(5, currentByteCount) - 1)) - 1));
            if (nextByteRest > 0 && byteNum + 1 < waveform.length)
            {
                value <<= nextByteRest;
                value |= waveform[byteNum + 1] & ((2 << (nextByteRest - 1)) - 1);
            }
            for (int b = 0; b < drawBarCount; b++)
            {
                float x = barNum * AppUtils2.getInstance().dp(3f);
                // Scales the 0..31 amplitude to a half-height of up to 7dp, filling the 14dp band
                // that centerY centers vertically.
                float h = AppUtils2.getInstance().dp(Math.max(0, 7 * value / 31.0f));
                // A bar lying fully left of the progress point takes the progress color. A bar the
                // point cuts through is drawn in the normal color, then drawn again in the
                // progress color, clipped at progressPx.
                if (x < progressPx && x +  AppUtils2.getInstance().dp(2f) < progressPx)
                    drawBar(canvas, x, centerY, h, progressPaint);
                else
                {
                    drawBar(canvas, x, centerY, h, wavePaint);
                    if (x < progressPx)
                    {
                        canvas.save();
                        canvas.clipRect(x -  AppUtils2.getInstance().dp(1f), centerY, progressPx, centerY + AppUtils2.getInstance().dp(14f));
                        drawBar(canvas, x, centerY, h, progressPaint);
                        canvas.restore();
                    }
                }

                // While fading, the old progress region up to fadeEndX is drawn over with
                // progressPaint at an alpha of (1 - fadeAlpha), and that alpha is restored
                // afterwards because the paint is shared.
                if (fadeAlpha != 1f)
                {
                    int alpha = progressPaint.getAlpha();
                    progressPaint.setAlpha((int) (alpha * (1f - fadeAlpha)));
                    if (x < fadeEndX && x +  AppUtils2.getInstance().dp(2f) < fadeEndX)
                        drawBar(canvas, x, centerY, h, progressPaint);
                    else if (x < fadeEndX)
                    {
                        canvas.save();
                        canvas.clipRect(x -  AppUtils2.getInstance().dp(1f), centerY, fadeEndX, centerY + AppUtils2.getInstance().dp(14f));
                        drawBar(canvas, x, centerY, h, progressPaint);
                        canvas.restore();
                    }
                    progressPaint.setAlpha(alpha);
                }

                barNum++;
            }
        }
    }

    /**
     * Reads the file in a single read call into an array sized from file.length(). On an open or
     * read error it prints the error and returns that array, which stays zero-filled.
     */
    public final byte[] readFileBytes(File file)
    {
        int    size  =(int) file.length();
        byte[] bytes = new byte[size];
        try
        {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        }  catch (FileNotFoundException e){
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;
    }

    /**
     * The stroke width of 2dp against a 3dp bar pitch leaves a 1dp gap between bars, and round
     * caps make zero-height bars appear as dots.
     */
    public void initPaints()
    {
        if (wavePaint == null)
        {
            wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            wavePaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStyle(Paint.Style.STROKE);
            wavePaint.setStrokeWidth( AppUtils2.getInstance().dp(2f));
            progressPaint.setStrokeWidth( AppUtils2.getInstance().dp(2f));
            wavePaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * x is relative to the waveform start. Progress moves only after a drag passes the threshold
     * (0.2 cm across).
     * Once it does, touchX becomes -1 and the parent may no longer intercept. On UP, progressPx /
     * width goes to the delegate. CANCEL ends tracking without a callback.
     */
    public boolean handleTouch(int action, float x, float y)
    {
        if (action == MotionEvent.ACTION_DOWN)
        {
            if (x >= 0 && x <= width && y >= 0 && y <= height)
            {
                touchX = x;
                tracking = true;
                touchOffset = (int) (x - progressPx);
                dragged = false;
                return true;
            }
        }
        else if (action == MotionEvent.ACTION_MOVE && tracking)
        {
            // dragged is tested before the threshold check, so the MOVE that crosses the threshold
            // does not shift progress yet. For example, with progressPx 100 and a down at 110, the
            // offset is 10, and a later move to 150 sets progress to 140.
            if (dragged)
            {
                progressPx = (int) (x - touchOffset);
                if (progressPx < 0)
                {
                    progressPx = 0;
                }
                else if (progressPx > width)
                {
                    progressPx = width;
                }
            }
            // Converts the distance from centimetres to pixels as cm / 2.54 * xdpi.
            if (touchX != -1 && Math.abs(x - touchX) > .2f / 2.54f * getResources().getDisplayMetrics().xdpi)
            {
                if (parentView != null && parentView.getParent() != null)
                    parentView.getParent().requestDisallowInterceptTouchEvent(true);
                dragged = true;
                touchX = -1;
            }
            return true;
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            if (tracking)
            {
                if (action == MotionEvent.ACTION_UP && delegate != null)
                {
                    delegate.onValueChanged((float) progressPx / width);
                }
                tracking = false;
                return true;
            }
        }
        return false;
    }

    public void setWaveform(byte[] b)
    {
        waveform = b;
    }

    public void setDelegate(FloatListener delegate)
    {
        this.delegate = delegate;
    }

    public void setColors(int normal, int progress, int selected)
    {
        normalColor = normal;
        progressColor = progress;
        selectedColor = selected;
    }

    public float getProgress()
    {
        return (float) progressPx / width;
    }

    public void updateProgress(float progress, boolean animated)
    {
        // When the animating flag is set, the fade covers the full width; drawWaveform clears that
        // flag on each draw.
        int toX = animating ? width : progressPx;
        // Only a reset to zero from a non-zero position starts a fade. A non-animated update
        // cancels any fade that is running.
        if (animated && toX != 0 && progress == 0)
        {
            fadeEndX = toX;
            fadeAlpha = 0f;
        }
        else if (!animated)
        {
            fadeAlpha = 1f;
        }
        // Rounds up, so with a width of 200 and a progress of 0.333, progressPx becomes ceil(66.6)
        // = 67.
        progressPx = (int) Math.ceil(width * progress);
        if (progressPx < 0)
        {
            progressPx = 0;
        }
        else if (progressPx > width)
        {
            progressPx = width;
        }
        invalidate();
    }

    public void setDimensions(int w, int h)
    {
        width = w;
        height = h;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        drawWaveform(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // Caches the measured size that drawWaveform and the touch bounds check use; the view
        // draws nothing until this gives a non-zero width.
        setDimensions(getMeasuredWidth(), getMeasuredHeight());
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (touchEnabled)
        {
            // Shifts x left by 13dp so handleTouch receives coordinates relative to the waveform
            // start.
            return handleTouch(event.getAction(), event.getX() - AppUtils2.getInstance().dp(13f), event.getY());
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

    public void setParentView(View view)
    {
        parentView = view;
    }

    public void setProgress(float progress)
    {
        updateProgress(progress, false);
    }

    /**
     * An empty or null path falls back to a random waveform, and so does a path that does not
     * exist.
     */
    public void setWaveform(String wave)
    {
        if (!TextUtils.isEmpty(wave))
            setWaveform(new File(wave));
        else
            generateRandomWaveform();
    }

    public void setWaveform(File file)
    {
        if (file == null || !file.exists())
        {
            generateRandomWaveform();
            return;
        }

        // The file's raw bytes are used as packed samples. Longer data is downsampled to 63 bytes
        // by taking every (length/63)-th byte, so 200 bytes give a step of 3 and indices 0, 3, …,
        // 186. Shorter data is used as is and yields fewer bars.
        byte[] stringToBytes = new byte[63];
        byte[] b             = readFileBytes(file);
        int    bytesLength   = b.length;
        if (bytesLength > 63)
        {
            int byteElem = bytesLength / 63;
            for (int i = 0; i < 63; i++)
            {
                stringToBytes[i] = b[byteElem * i];
            }
        }
        else
        {
            stringToBytes = b;
        }
        setWaveform(stringToBytes);
    }

    /**
     * Uses the string's default-charset bytes as samples, downsampled in the same way. Any
     * exception, including a null string, falls back to random data.
     */
    public void setRandomWaveform(String wave)
    {
        try
        {
            byte[] stringToBytes = new byte[63];
            byte[] b             = wave.getBytes();
            int    bytesLength   = b.length;
            if (bytesLength > 63)
            {
                int byteElem = bytesLength / 63;
                for (int i = 0; i < 63; i++)
                {
                    stringToBytes[i] = b[byteElem * i];
                }
            }
            else
            {
                stringToBytes = b;
            }
            setWaveform(stringToBytes);
        }
        catch (Exception e)
        {
            generateRandomWaveform();
        }
    }

    /**
     * Only records the flag that picks selectedColor in drawWaveform. The View's own selected
     * state is left unchanged, and no redraw is requested.
     */
    @Override
    public void setSelected(boolean value)
    {
        selected = value;
    }

    public void setMessageObject(DataSet messageObject)
    {

    }

    public void setWaveScaling(float scale)
    {
        this.waveScale = scale;
    }
}
