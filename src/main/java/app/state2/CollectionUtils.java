package app.state2;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionUtils {

    /**
     * Forwards to ListConverter and returns the list it builds.
     */
    public static ArrayList toArrayList(Collection collection) {
        return ListConverter.toArrayList(collection);
    }
}
