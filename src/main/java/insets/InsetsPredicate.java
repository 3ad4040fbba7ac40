/*
 * Yes-or-no test applied to an integer insets value.
 */
package insets;

public interface InsetsPredicate {
    boolean accepts(int insetsType);
}
