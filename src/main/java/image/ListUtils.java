/*
 * Null-safe emptiness check: null and zero-size lists both count as empty.
 */
package image;

import java.util.List;

public abstract class ListUtils {
    public static boolean isNullOrEmpty(List list) {
        if (list == null) return true;
        else return list.size() == 0;
    }
}
