package app.callbacks;

/**
 * Told the outcome of an action a screen asked for.
 */
public interface ActionCallback {
    void onAction(Object result);
}
