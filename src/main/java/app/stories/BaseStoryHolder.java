/*
 * Abstract class with no fields or methods; it cannot be instantiated itself.
 */
package app.stories;

public abstract class BaseStoryHolder {
}
