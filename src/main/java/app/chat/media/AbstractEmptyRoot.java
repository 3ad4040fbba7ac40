/*
 * An abstract class with no members; it can only be subclassed.
 */
package app.chat.media;

public abstract class AbstractEmptyRoot {
}
