/*
 * Callback contract for two events: a dismissal carrying no data, and a text message.
 */
package app.callbacks;

public interface DismissListener {
    void onDismiss();

    void onMessage(String message);
}
