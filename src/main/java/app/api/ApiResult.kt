package app.api

/** A server reply: its raw text, the request's tag, whether the server flagged an error, and the parsed value. */
class ApiResult<T> {

    var text: String? = null
    var subtitle: String? = null
    var value: T? = null
    var checked: Boolean = false
}
