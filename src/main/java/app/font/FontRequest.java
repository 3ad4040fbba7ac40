/*
 * An empty abstract base type with no fields or methods of its own.
 */
package app.font;

public abstract class FontRequest {
}
