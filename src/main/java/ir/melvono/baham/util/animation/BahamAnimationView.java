/*
 * Shows an animation or image by handing loading, playback and drawing to an ImageReceiver that
 * the view owns. Lifecycle and draw calls are passed on to that receiver. A source comes from a
 * raw resource ID in the XML attributes or from a URL, and is loaded as an ImageLocation path with
 * the fixed key "60_60". Playback choices depend on a device performance class that is computed
 * once from the SDK level, core count, memory class and per-core maximum frequencies read from
 * sysfs, then shared. Static helpers check animation JSON and write state strings under an
 * anim_cache folder in the app cache directory.
 */
package ir.melvono.baham.util.animation;

import ir.melvono.baham.util.utils.AppUtils2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.share.AppUtils;
import ir.melvono.baham.util.Application;
import media.ImageLocation;
import ir.melvono.baham.util.ImageReceiver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class BahamAnimationView extends View {
    protected ImageReceiver imageReceiver;
    /**
     * A value of -1 means no fixed size, so onDraw fills the whole view; only when both are set is
     * a box of this size centred instead.
     */
    protected int animationWidth = -1;
    protected int animationHeight = -1;
    /**
     * Static and computed at most once: -1 means not yet computed, 0 is low, 2 is high and 1 is
     * everything else.
     */
    private static int performanceClass = -1;

    public BahamAnimationView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BahamAnimationView(Context context, AttributeSet attributeSet)  {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context,AttributeSet attributeSet){
        // The receiver must exist before the attributes are read, because loading a resource from
        // XML calls into it.
        imageReceiver = new ImageReceiver(this);
        TypedArray styledAttributes = null;
        if (attributeSet != null){
            try {
                styledAttributes =context. obtainStyledAttributes(attributeSet, R.styleable.BahamAnimationView, 0, 0);
                // Reads the first styleable entry; 0 means no resource was given, so nothing is
                // loaded.
                int resId = styledAttributes.getResourceId(0,0);

                if (resId != 0) {
                    setAnimationFromRowRes(resId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Recycled in finally so the TypedArray is released even if loading the animation
                // throws.
                if (styledAttributes != null)
                    styledAttributes.recycle();
            }
        }


    }
    /**
     * Any failure gives false: unparsable text, a non-object root, a missing key or a non-integer
     * value. For example {"w":512,"h":512} is valid and [] is not.
     */
    public static boolean isValidAnimation(String json)  {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // a valid animation must carry integer width and height
            root.get("w").getAsInt();
            root.get("h").getAsInt();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int getDevicePerformanceClass() {
        if (performanceClass == -1) {
            int androidVersion = android.os.Build.VERSION.SDK_INT;
            int cpuCount = AppUtils.cpuCount;
            ActivityManager activityManager = (ActivityManager) Application.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = activityManager.getMemoryClass();

            int freqCount = 0;
            int totalCpuFreq = 0;
            // Each core's maximum frequency is read in kHz and divided by 1000 to get MHz; a core
            // whose file cannot be read is skipped and not counted.
            for (int i = 0; i < cpuCount; i++) {
                try {
                    RandomAccessFile reader = new RandomAccessFile(String.format(Locale.ENGLISH, "/sys/devices/system/cpu/cpu%d/cpufreq/cpuinfo_max_freq", i), "r");
                    String line = reader.readLine();
                    if (line != null) {
                        totalCpuFreq += AppUtils2.getRandomHelper().parseFirstInt(line) / 1000;
                        freqCount++;
                    }
                    reader.close();
                } catch (Throwable ignore) {
                }
            }
            // Rounded up: two cores at 1800 and 1801 MHz give 3601/2 = 1800.5, which becomes 1801.
            // The value is -1 when no frequency could be read.
            int averageCpuFreq = freqCount == 0 ? -1 : (int) Math.ceil((float) totalCpuFreq / freqCount);

            // A device is low class if any one clause holds. For example 4 cores averaging 1200
            // MHz give 0. An unknown average of -1 still passes the <=1600 and <=1300 checks in
            // the last two clauses.
            if (androidVersion < 21 || cpuCount <= 2 || memoryClass <= 100 || cpuCount <= 4 && averageCpuFreq != -1 && averageCpuFreq <= 1250 ||
                    cpuCount <= 4 && averageCpuFreq <= 1600 && memoryClass <= 128 && androidVersion <= 21 ||
                    cpuCount <= 4 && averageCpuFreq <= 1300 && memoryClass <= 128 && androidVersion <= 24) {
                performanceClass = 0;
            } else if (cpuCount >= 8 && memoryClass > 160 && (averageCpuFreq == -1 || averageCpuFreq > 2050) && (averageCpuFreq != -1 || cpuCount != 8 || androidVersion > 23)) {
                performanceClass = 2;
            } else {
                performanceClass = 1;
            }
        }
        return performanceClass;
    }

    public void play(){
        imageReceiver.resumeAnimation();
    }


    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    public int[] getRoundRadius() {
        return imageReceiver.getRoundRadius();
    }

    public static boolean isHighPerformanceDevice(){
        // True for both class 1 and class 2.
        return  getDevicePerformanceClass() !=  0;
    }


    /**
     * forcePlay overrides visibility. Off-screen turns autoplay off, and a visible view on a
     * low-class device switches to animation mode 2 before autoplay starts.
     */
    public void updatePlayback(boolean visibleOnScreen, boolean forcePlay) {
            if (forcePlay) {
                imageReceiver.setAutoPlay(true);
            } else if (!visibleOnScreen) {
                imageReceiver.setAutoPlay(false);
            } else {
                if (!isHighPerformanceDevice()) {
                    imageReceiver.setAnimationMode(2);
                }
                imageReceiver.setAutoPlay(true);
            }

    }
    /**
     * Also returns true when the file already existed, and in that case its contents are left
     * unchanged. It returns false when no cache file could be built or on an IOException.
     */
    public static boolean writeToCache(String name,String currentState){
        try {
            File f = getCacheFile(name);
            if (f == null) {
                return false;
            }
            if (f.createNewFile()){
                FileWriter fw = new FileWriter(f);
                fw.append(currentState);
                fw.flush();
                fw.close();
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }
    private static File getCacheFile(String filename){
        File cacheFile = null;

        try {
            // The file name joins the last two path segments, so "a/b/c.json" becomes "bc.json". A
            // name without a slash fails at the indexing step, is logged and yields null.
            String[] temp = filename.split("/");
            String newFileName = temp[temp.length-2]+temp[temp.length-1];
            File cacheDir = Application.getInstance().getApplicationContext().getCacheDir();
            cacheFile = new File(cacheDir, "anim_cache");
            if (!cacheFile .exists()){
                cacheFile .mkdirs();
            }
            cacheFile = new File(cacheFile,newFileName);
        }catch (Exception e){
            Log.e("BahamAnimationView", e.getMessage());
        }
        return cacheFile;
    }
    public void loadAnimationFull(ImageLocation animationRequest, String onlineKey, ImageLocation thumbAnimationRequest, String thumbKey, Drawable thumb, Bitmap blurBitmap, String imgFilter, int imgTag, Object parentObject){
        // A blur bitmap, when present, replaces the given thumb as the placeholder.
        Drawable thumbDrawable = blurBitmap != null ? new BitmapDrawable(null, blurBitmap) : thumb;
        imageReceiver.setImage(animationRequest,onlineKey,thumbAnimationRequest,thumbKey,thumbDrawable,imgTag,imgFilter,parentObject,0);
    }

    public void loadAnimationWithPlaceholder(ImageLocation animationRequest,String onlineKey,String imgFilter, Drawable thumb, Object parentObject){
        loadAnimationFull(animationRequest,onlineKey,null,null,thumb,null,imgFilter,0,parentObject);
    }

    private void loadAnimation(String source){
        ImageLocation animationRequest = new ImageLocation();
        animationRequest.path = source;
        // The source is either a decimal resource ID or a URL, loaded with a fixed key and no
        // filter, thumb or parent.
        loadAnimationWithPlaceholder(animationRequest,"60_60",null,null,null);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        imageReceiver.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // The Lottie callback is detached first; any exception here is ignored so the rest of
            // the detach still runs.
            imageReceiver.getLottieAnimation().setCallback(null);
        } catch (Exception ignore) {

        }
        super.onDetachedFromWindow();
        imageReceiver.onDetachedFromWindow();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (animationWidth != -1 && animationHeight != -1) {
            // Centres the box: in a 200x100 view with an 80x80 animation it is placed at left 60,
            // top 10.
            imageReceiver.setImageCoords((getWidth() - animationWidth) / 2, (getHeight() - animationHeight) / 2, animationWidth, animationHeight);
        } else {
            imageReceiver.setImageCoords(0, 0, getWidth(), getHeight());
        }
        imageReceiver.draw(canvas);

    }

    public void setAnimationFromRowRes(int rawRes) {
        // The resource ID becomes a decimal string so it follows the same loading path as a URL.
        loadAnimation(String.valueOf(rawRes));
    }

    public void setAnimationFromUrl(String url) {
        loadAnimation(url);
    }

    public void setAspectFit(boolean value) {
        imageReceiver.setAspectFit(value);
    }

    public void setDelegate(ImageReceiver.Delegate delegate) {
        imageReceiver.setDelegate(delegate);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageReceiver.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        imageReceiver.setImageDrawable(drawable);
    }

    public void setImageResource(int resId) {
        Resources res = getResources();
        Drawable drawable = res.getDrawable(resId);
        imageReceiver.setImageDrawable(drawable);
        // Redraws so the new drawable appears without waiting for another invalidation.
        invalidate();
    }

    public void setLayerNum(int value) {
        imageReceiver.setLayerNum(value);
    }

    public void setRoundRadius(int value) {
        imageReceiver.setRoundRadius(value);
        // Redraws so the new corner radius takes effect.
        invalidate();
    }
}
