package app.callbacks;

/**
 * Receives the result a list or dialog hands back.
 */
public interface LikerClickListener {
    void onResult(Object result);
}
