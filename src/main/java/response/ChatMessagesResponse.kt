package response

/** A ticket and its messages; createdAt is in epoch seconds. */
class ChatMessagesResponse(val status: String?, val message: String?, val data: Data?) {
    class Data(val messages: List<Message?>?, val ticket: Ticket?) {
        class Message(val id: Int?, val message: String?, val userId: Int?, val createdAt: String?, val mediaPath: String?)

        class Ticket(val id: Int?, val userId: Int?, val title: String?)
    }
}
