/*
 * Declares an empty class with no fields or methods.
 */
package ir.melvono.baham.share;

public class Notes {}
