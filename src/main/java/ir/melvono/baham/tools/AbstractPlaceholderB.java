/*
 * Declares an empty abstract class with no members or behaviour of its own.
 */
package ir.melvono.baham.tools;

public abstract class AbstractPlaceholderB {
}
