/*
 * Combines the cursor and readable resource interfaces and adds no methods.
 */
package text.resource;

public interface ResourceEditable extends JidAddress, ResourceCursor, ReadableResource {
}
