/*
 * Marker interface joining JidAddress and ReadableResource, with no methods of its own.
 */
package text.resource;

public interface ClickableResource extends JidAddress, ReadableResource {
}
