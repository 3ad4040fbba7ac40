/*
 * Abstract subclass of EmptyMaps that declares no members of its own.
 */
package collection;

public abstract class AbstractBridge extends EmptyMaps {}
