/*
 * Exception type carrying only an optional message passed to Exception.
 */
package errors

class ApiException(message: String? = null) : Exception(message)
