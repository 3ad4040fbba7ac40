/*
 * Abstract subclass of BaseCollection that adds no members of its own.
 */
package collection;

public abstract class ConcreteCollection extends BaseCollection {}
