/*
 * Map type that adds one lookup(Object) method, left to implementers.
 */
package collection;

import java.util.Map;

import markers.BaseMarker;

public interface LookupMap extends BaseMarker, Map {
    public abstract Object lookup(Object obj);
}
