/*
 * Sealed comment-list actions, CancelReplay and ScrollToLastComment, both singleton objects
 * carrying no data.
 */
package app.comment.intent

import app.paging.adapter.BaseAction

sealed class CommentListIntent : BaseAction() {
    data object CancelReplay : CommentListIntent()
    data object ScrollToLastComment : CommentListIntent()
}
