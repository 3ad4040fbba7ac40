/*
 * Single-method callback that is handed a long byte count per call.
 */
package app.callback4;

public interface ProgressCallback {
    void onBytesRead(long bytes);
}
