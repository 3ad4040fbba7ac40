/*
 * Collection base whose final size() returns the abstract count(). Subclasses still supply
 * iterator(), and AbstractCollection builds on both.
 */
package collection;

import java.util.AbstractCollection;
import java.util.Collection;

import markers.CollectionMarker;

/**
 * Collection whose size is supplied by {@link #count()}.
 */

public abstract class AbstractSizedCollection extends AbstractCollection implements Collection, CollectionMarker {


    public AbstractSizedCollection()  {
        super();



    }
    public abstract int count();
    @Override
    public final int size() {
        return count();
    }

}
