package net;

import java.util.List;

/**
 * Named item with a priority.
 */

public interface Prioritized extends Comparable {

    public boolean isResolved();

    public List getAddresses();

    public String getName();

    /**
     * The ordering key; PrioritizedEntry sorts entries by this value in ascending order.
     */
    public int getPriority();

}
