package collection;

import java.util.AbstractList;
import java.util.List;

import markers.ListMarker;

/**
 * List whose size and removal are supplied by {@link #count()} and {@link #removeAt(int)}.
 */

public abstract class AbstractIndexedList extends AbstractList implements List, ListMarker {


    public AbstractIndexedList()  {
        super();



    }
    public abstract int count();
    public abstract Object removeAt(int index);
    /**
     * Subclasses implement count() and removeAt(); size() and remove(int) are final and only
     * forward to them.
     */
    @Override
    public final int size() {
        return count();
    }
    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

}
