/*
 * Holds a 3x3 float matrix as nine values, with scale at indices 0 and 4 and translation at 2 and
 * 5. toArray and copy return independent arrays. invert is valid only for scale-and-translate
 * matrices.
 */
package image;

public class Matrix3x3 {
    public float[] values = new float[9];

    public Matrix3x3 copy() {
        return new Matrix3x3(toArray());
    }

    public float[] toArray() {
        final float[] result = new float[9];
        System.arraycopy(values, 0, result, 0, 9);
        return result;
    }

    /** Inverts a matrix that holds only scale (m[0], m[4]) and translation (m[2], m[5]). */
    public Matrix3x3 invert() {
        float[] m = copy().toArray();
        float a = m[0];
        float d = m[4];
        m[0] = 1f / a;
        m[1] = 0;
        // Inverse translation is -t/scale; for example scale 2 with translation 10 gives 0.5 and
        // -5.
        m[2] = values[2] / a * -1.0f;
        m[3] = 0;
        m[4] = 1f / d;
        m[5] = values[5] / d * -1.0f;
        m[6] = 0;
        m[7] = 0;
        m[8] = 1;


        return new Matrix3x3(m);
    }

    public Matrix3x3() {

    }

    public Matrix3x3(float[] m) {
        this();
        setValues(m);
    }

    /**
     * Copies m.length entries from index 0, so a shorter array leaves the later values unchanged
     * and a longer one throws ArrayIndexOutOfBoundsException.
     */
    public void setValues(float[] m) {
        for (int i = 0, v = m.length; i < v; i++) {
            values[i] = m[i];
        }
    }

}
