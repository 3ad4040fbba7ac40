/*
 * Map base whose size, values, keySet and entrySet are final and forward to the abstract count,
 * valueCollection, keys and entries. A subclass supplies those four, and AbstractMap's other
 * operations build on the entry set it returns. Also tagged with MapMarker.
 */
package collection;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import markers.MapMarker;

/**
 * Map whose views and size are supplied by abstract methods.
 */

public abstract class AbstractEntryMap extends AbstractMap implements Map, MapMarker {


    public AbstractEntryMap()  {
        super();



    }
    public abstract Set keys();
    public abstract int count();
    public abstract Collection valueCollection();
    public abstract Set entries();
    @Override
    public final int size() {
        return count();
    }
    @Override
    public final Collection values() {
        return valueCollection();
    }
    @Override
    public final Set keySet() {
        return keys();
    }
    @Override
    public final Set entrySet() {
        return entries();
    }

}
