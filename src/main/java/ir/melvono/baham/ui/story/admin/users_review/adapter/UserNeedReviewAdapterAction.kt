/*
 * Four action values; unlike the same-named enum in needed_review.adapter, this one includes
 * RejectTemp.
 */
package ir.melvono.baham.ui.story.admin.users_review.adapter

enum class UserNeedReviewAdapterAction 
{
    Reject,
    RejectTemp,
    Accept,
    OpenUser,
}
