package callbacks;

/**
 * Told when an animation or action has finished.
 */
public interface ActionCallback2 {
    void onComplete();
}
