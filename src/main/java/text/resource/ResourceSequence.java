/*
 * Combines the link and cursor resource interfaces and declares nothing else.
 */
package text.resource;

public interface ResourceSequence extends JidAddress, ResourceLink, ResourceCursor {
}
