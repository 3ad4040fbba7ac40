package collection;

import java.util.AbstractSet;
import java.util.Set;

import markers.SetMarker;

/**
 * Set whose size is supplied by {@link #getSize()}.
 */

public abstract class AbstractSizedSet extends AbstractSet implements Set, SetMarker {


    public AbstractSizedSet()  {
        super();



    }
    public abstract int getSize();
    /**
     * size() is final; subclasses report their size through getSize() instead.
     */
    @Override
    public final int size() {
        return getSize();
    }

}
