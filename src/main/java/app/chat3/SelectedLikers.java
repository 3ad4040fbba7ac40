package app.chat3;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a static, process-wide list; it is abstract, so it cannot be instantiated.
 */
public abstract class SelectedLikers {
    public static List cachedGroups = new ArrayList<>();
}
