/*
 * Abstract class with no members; subclasses supply all behavior.
 */
package app.imageeditor2;

public abstract class EditorListener {
}
