/*
 * Exception type carrying only an optional message passed to Exception.
 */
package errors

class ApiException2(message: String? = null) : Exception(message)
