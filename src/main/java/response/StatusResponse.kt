package response

/** A support API answer that carries only its status ("ok" on success) and an error message. */
class StatusResponse(val status: String?, val message: String?)
