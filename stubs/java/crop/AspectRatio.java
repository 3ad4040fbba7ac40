// Stand-in for part of the image crop library the app's crop screen uses; no registry serves it.
package crop;

/** Width to height of the crop area, for example 3:4. */
public class AspectRatio {
    private final int width;
    private final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Width divided by height; 1 when either side is not positive. */
    public float getRatio() {
        return width > 0 && height > 0 ? (float) width / height : 1f;
    }
}
