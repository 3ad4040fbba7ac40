/*
 * Callback interface that receives a single float value.
 */
package ir.melvono.baham.tools;

public interface FloatListener {
    void onValueChanged(float f);
}
