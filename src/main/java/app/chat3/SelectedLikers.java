package app.chat3;

import java.util.ArrayList;
import java.util.List;

import ir.melvono.baham.model.LikerList;

/**
 * Holds a static, process-wide list; it is abstract, so it cannot be instantiated.
 */
public abstract class SelectedLikers {
    public static List cachedGroups = new ArrayList<>();
    /** The likers picked app-wide, in a LikerAdapter with global selection. */
    public static List<LikerList> likers = new ArrayList<>();
}
