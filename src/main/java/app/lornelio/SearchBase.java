/*
 * Declares an empty abstract base class with no members.
 */
package app.lornelio;

public abstract class SearchBase {
}
