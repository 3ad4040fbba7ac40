package app.state2;

import java.util.ArrayList;
import java.util.Collection;

public abstract class CollectionUtils {

    /**
     * A new ArrayList holding the collection's elements in its order.
     */
    public static ArrayList toArrayList(Collection collection) {
        return new ArrayList(collection);
    }
}
