package response

/** One page of the user's support tickets. */
class TicketsResponse(val status: String?, val message: String?, val data: Data?) {
    class Data(val items: List<Ticket>?)

    class Ticket(val id: Int?, val title: String?, val status: Int?)
}
