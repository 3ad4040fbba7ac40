package app.callback3;

/**
 * Receives a text result, such as a link the user picked.
 */
public interface StringListener {
    void onStringResult(String result);
}
