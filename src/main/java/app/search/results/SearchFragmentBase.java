/*
 * Declares an empty abstract base class with no members.
 */
package app.search.results;

public abstract class SearchFragmentBase{
}
