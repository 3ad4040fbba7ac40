/*
 * Wraps Arrays.asList, whose fixed-size result is backed by the given array.
 */
package collection;

import java.util.Arrays;
import java.util.List;

public abstract class CollectionUtils2 {
    public static List asList(Object[] items) {
        return Arrays.asList(items);
    }
}
