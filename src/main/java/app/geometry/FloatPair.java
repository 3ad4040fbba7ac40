/*
 * Immutable pair of floats named width and height; with no equals override, two pairs compare by
 * identity.
 */
package app.geometry;

public final class FloatPair {
    public final float width;
    public final float height;

    public FloatPair(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final float getWidth() {
        return this.width;
    }

    public final float getHeight() {
        return this.height;
    }
}
