package ir.melvono.baham.ui.profile.newProfile.domin.model.type

import ir.melvono.baham.R

/** The state of a profile's action button; LOADING shows the animation instead of a label. */
enum class ActionType(val resText: Int?, val resBackground: Int?, val resDrawable: Int?) {
    LOADING(null, null, null),
    MANGE_ACCOUNT(R.string.edit_profile, null, R.drawable.ic_edit),
    FOLLOW(R.string.follow, null, R.drawable.ic_adduser_not_friend),
    FOLLOW_FOLLOWER(R.string.follow_they, null, R.drawable.ic_adduser_not_friend),
    FRIEND(R.string.following, null, null),
    FRIEND_FOLLOWER(R.string.friend, null, null),
    I_BLOCKED_USER(R.string.unblock, null, null),
    USER_BLOCKED_ME(R.string.you_are_blocked, null, null),
    BLOCKED_EACH_OTHER(R.string.unblock, null, null)
}
