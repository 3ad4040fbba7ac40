/*
 * A JidAddress that is also a ResourceLink, declaring nothing further.
 */
package text.resource;

public interface ResourceSpan extends JidAddress, ResourceLink {
}
