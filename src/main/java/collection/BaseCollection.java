/*
 * Abstract subclass of CollectionSizeKt that adds no members of its own.
 */
package collection;

public abstract class BaseCollection extends CollectionSizeKt {}
