/*
 * Final checked exception carrying nothing beyond the state of Exception itself.
 */
package errors;

public final class TimeoutException extends Exception {}
