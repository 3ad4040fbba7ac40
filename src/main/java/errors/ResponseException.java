/*
 * Final checked exception that adds nothing to what Exception already holds.
 */
package errors;

public final class ResponseException extends Exception { }
