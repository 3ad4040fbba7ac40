/*
 * Sealed set of comment-screen UI states: a back press and a sent comment.
 */
package app.comment.intent

import app.paging.adapter.UiState

sealed class CommentAction: UiState() {
    data object BackPress : CommentAction()
    data object CommentSent : CommentAction()
}
