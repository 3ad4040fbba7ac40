/*
 * Three action values; a same-named enum in users_review.adapter also has RejectTemp.
 */
package ir.melvono.baham.ui.story.admin.needed_review.adapter

enum class UserNeedReviewAdapterAction 
{
    Reject,
    Accept,
    OpenUser,
}
