/*
 * Base class for Prioritized items that holds a fixed name and priority and orders items by
 * ascending priority. Subclasses supply isResolved and getAddresses. A static helper turns a
 * collection of InetAddress values into their textual addresses.
 */
package net;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public abstract class PrioritizedEntry implements Prioritized {

    public static final Logger LOG = Logger.getLogger(PrioritizedEntry.class.getName());

    public final String name;
    public final int priority;

    public PrioritizedEntry(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    /**
     * Each element must be an InetAddress or a ClassCastException is thrown. Output order follows
     * the collection's iteration order, and an empty input gives an empty list.
     */
    public static List toHostAddresses(Collection addresses) {
        List host_addrs = new ArrayList(addresses.size());
        for (InetAddress addr : (Collection<InetAddress>) addresses) {
            String host_addr = addr.getHostAddress();
            host_addrs.add(host_addr);
        }
        return host_addrs;
    }

    public final int comparePriority(Prioritized other) {
        // Integer.compare cannot overflow as subtraction could. Priority 1 against 5 gives a
        // negative result, so lower priorities sort first.
        return Integer.compare(getPriority(), other.getPriority());
    }

    @Override
    public int compareTo(Object o) {
        // A non-Prioritized argument throws ClassCastException.
        return comparePriority((Prioritized) o);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

}
