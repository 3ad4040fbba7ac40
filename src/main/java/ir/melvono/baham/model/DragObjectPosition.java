package ir.melvono.baham.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a story object stands: its center (x, y) and size (width, height) as fractions of the
 * layout, its rotation in degrees and its scale. width and height stay null until the object
 * has been measured. An object not yet placed (StoryObjectModel makes this position on its first
 * read) stands at the layout's center, as ObjectDraggableLayout places an object with no position.
 */
public class DragObjectPosition implements Serializable {
    @Expose
    @SerializedName("x")
    private float x = 0.5f;
    @Expose
    @SerializedName("y")
    private float y = 0.5f;
    @Expose
    @SerializedName("width")
    private Float width;
    @Expose
    @SerializedName("height")
    private Float height;
    @Expose
    @SerializedName("angle")
    private float angle;
    @Expose
    @SerializedName("scaleX")
    private float scaleX = 1f;
    @Expose
    @SerializedName("scaleY")
    private float scaleY = 1f;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }
}
