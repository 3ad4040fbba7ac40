package response

/** The support API's answer to closing a ticket: its status ("ok" on success) and message. */
class CloseTicketResponse(val status: String?, val message: String?)
