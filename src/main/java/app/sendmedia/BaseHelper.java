/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package app.sendmedia;

public abstract class BaseHelper {
}
