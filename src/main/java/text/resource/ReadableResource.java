/*
 * Marker subinterface of JidAddress that declares no members of its own.
 */
package text.resource;

public interface ReadableResource extends JidAddress {
}
