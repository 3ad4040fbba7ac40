package response

/** The answer to a sent message: the stored message, with the address of its file when it had one. */
class UploadMessageResponse(val status: String?, val message: String?, val data: Data?) {
    class Data(val message: Message?)

    class Message(val id: Int?, val fileUrl: String?)
}
