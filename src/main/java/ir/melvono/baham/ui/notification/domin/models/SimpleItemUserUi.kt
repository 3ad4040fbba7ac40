/*
 * Holds a user's id, name, image, optional text color, last story id and story state.
 * getProfileRequest passes on only the id, name and image.
 */
package ir.melvono.baham.ui.notification.domin.models

import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest

data class SimpleItemUserUi(val userId: Long, val userName: String, val userImage: String,val textColor : Int? ,val lastStoryId : Long? ,val storyState : StoryStateType
) {
    fun getProfileRequest(): ProfileRequest = ProfileRequest(userId.toString(), userName, userImage)
}
