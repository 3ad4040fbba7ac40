/*
 * Blurs one bitmap into another on the RenderScript intrinsic blur. Callers must get true from
 * prepare first. prepare makes the context and script once, sets the radius, and rebuilds input
 * and output allocations sized to the bitmap. blur copies in, runs the script and copies out.
 * release tears down allocations, script and context so a later prepare rebuilds them all.
 */
package app.blur;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlurV3 implements BlurEngine {
    /**
     * Cached debuggable flag, shared by all instances and filled on the first call that has a
     * context.
     */
    public static Boolean debuggable;

    /**
     * A call with a context and no cached value reads FLAG_DEBUGGABLE and caches it. A null
     * context with no cached value yields false and caches nothing, so a later call can still read
     * the real flag.
     */
    public static boolean isDebuggable(Context context) {
        if (debuggable == null && context != null) {
            debuggable = Boolean.valueOf((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (debuggable != Boolean.TRUE) {
            return false;
        }
        return true;
    }

    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;

    @Override
    public void blur(Bitmap input, Bitmap output) {
        this.inputAllocation.copyFrom(input);
        this.blurScript.setInput(this.inputAllocation);
        this.blurScript.forEach(this.outputAllocation);
        this.outputAllocation.copyTo(output);
    }

    @Override
    public boolean prepare(Context context, Bitmap bitmap, float radius) {
        // Later prepares reuse the existing context and script and only set the radius and rebuild
        // the buffers.
        if (this.renderScript == null) {
            try {
                this.renderScript = RenderScript.create(context);
                this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
            } catch (RSRuntimeException e) {
                // The exception is rethrown in debuggable apps. Elsewhere, whatever was made is
                // released and false tells the caller not to blur.
                if (isDebuggable(context)) {
                    throw e;
                }
                release();
                return false;
            }
        }
        this.blurScript.setRadius(radius);
        // The previous buffers go first, so each prepare leaves exactly one pair sized to its
        // bitmap.
        destroyAllocations();
        this.inputAllocation = Allocation.createFromBitmap(this.renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
        // The output uses the input's type, so both have the same dimensions and element.
        this.outputAllocation = Allocation.createTyped(this.renderScript, this.inputAllocation.getType());
        return true;
    }

    @Override
    public void release() {
        // Frees dependents before their context. Nulling the fields lets release run twice and
        // lets prepare start over.
        destroyAllocations();
        if (this.blurScript != null) {
            this.blurScript.destroy();
            this.blurScript = null;
        }
        if (this.renderScript != null) {
            this.renderScript.destroy();
            this.renderScript = null;
        }
    }

    /** Destroys the input and output allocations that prepare made, so a new prepare or release leaks none. */
    private void destroyAllocations() {
        if (this.inputAllocation != null) {
            this.inputAllocation.destroy();
            this.inputAllocation = null;
        }
        if (this.outputAllocation != null) {
            this.outputAllocation.destroy();
            this.outputAllocation = null;
        }
    }
}
