package callbacks;

import java.util.List;

/**
 * Receives a list of messages once its media paths are resolved.
 */
public interface LikerClickListener {
    void onLoaded(List items);
}
