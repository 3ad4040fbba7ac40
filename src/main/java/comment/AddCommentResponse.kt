package comment

/** The sendcomment reply: the comment the server stored, by its id and message id. */
class AddCommentResponse(val comment: Comment) {
    class Comment(val id: Long, val messageId: Long)
}
