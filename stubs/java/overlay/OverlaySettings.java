// Stand-in for part of the image crop library the app's crop screen uses; no registry serves it.
// Holds only the settings the app and its shapes package read or set.
package overlay;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import crop.AspectRatio;
import shapes.Highlight;

/**
 * How the crop overlay looks and behaves. Setters return this so calls can be chained; the
 * listeners (the crop view and the shape) are told once applyChanges is called.
 */
public class OverlaySettings {

    private final List<SettingsListener> listeners = new ArrayList<>();

    private boolean dynamicCrop = true;
    private float cropScale = 0.8f;
    private boolean drawGrid = true;
    private boolean rectOutline;
    private AspectRatio aspectRatio = new AspectRatio(1, 1);
    private Highlight cropShape;

    private final float density = Resources.getSystem().getDisplayMetrics().density;

    public void addListener(SettingsListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    /** With dynamic crop off the crop area keeps the aspect ratio and size it was given. */
    public OverlaySettings setDynamicCrop(boolean enabled) {
        dynamicCrop = enabled;
        return this;
    }

    /** Part (0..1) of the image's shorter fitting side the crop area takes. */
    public OverlaySettings setCropScale(float scale) {
        cropScale = Math.max(0.1f, Math.min(1f, scale));
        return this;
    }

    public OverlaySettings setDrawGrid(boolean enabled) {
        drawGrid = enabled;
        return this;
    }

    public OverlaySettings setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
        return this;
    }

    /** The shape drawn over the crop area; it follows later setting changes. */
    public OverlaySettings setCropShape(Highlight shape) {
        if (cropShape != null) {
            removeListener(cropShape);
        }
        cropShape = shape;
        addListener(shape);
        return this;
    }

    public void applyChanges() {
        for (SettingsListener listener : new ArrayList<>(listeners)) {
            listener.onSettingsChanged();
        }
    }

    public boolean isDynamicCrop() {
        return dynamicCrop;
    }

    public float getCropScale() {
        return cropScale;
    }

    public boolean isGridEnabled() {
        return drawGrid;
    }

    public boolean isRectOutlineEnabled() {
        return rectOutline;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public Highlight getCropShape() {
        return cropShape;
    }

    public float getLineStrokeWidth() {
        return 3 * density;
    }

    public int getLineColor() {
        return 0xFFFFFFFF;
    }

    public int getGridColor() {
        return 0x80FFFFFF;
    }

    public float getGridStrokeWidth() {
        return density;
    }

    public int getOutlineColor() {
        return 0xFFFFFFFF;
    }

    public float getOutlineStrokeWidth() {
        return density;
    }

    /** The colour laid over the image outside the crop area. */
    public int getOverlayColor() {
        return 0x99000000;
    }
}
