/*
 * An empty abstract class with no members of its own.
 */
package app.dialog;

public abstract class CursorAdapterMarker {
}
