/*
 * Single-method callback that receives a result of any type.
 */
package app.network3;

public interface ResultCallback {
    void onResult(Object result);
}
