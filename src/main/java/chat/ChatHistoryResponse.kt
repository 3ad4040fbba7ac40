package chat

/** The messages of one support ticket; time is in epoch seconds and answer is the desk's own account. */
class ChatHistoryResponse(val status: String?, val message: String?, val data: Data?) {
    class Data(val items: List<Item?>?, val answer: Sender?)

    class Item(val id: Int?, val content: String?, val senderId: Int?, val time: String?, val mediaUrl: String?)

    class Sender(val id: Int?)
}
