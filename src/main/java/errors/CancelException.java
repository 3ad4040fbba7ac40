/*
 * Final checked exception type with no fields or constructors of its own.
 */
package errors;

public final class CancelException extends Exception { }
