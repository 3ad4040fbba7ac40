package app.callback3;

/**
 * Receives the position of the item the user picked.
 */
public interface PositionListener {
    void onPosition(int position);
}
