/*
 * Exception whose constructor takes an id, item id and error.
 */
package errors

class ItemFailureException(id: Long, itemId: Any, error: java.lang.Exception) :
    Exception()
