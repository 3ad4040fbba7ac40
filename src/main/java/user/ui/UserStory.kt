package user.ui

import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType

/** A user's latest story and whether it is new to the viewer. */
data class UserStory(val lastStoryId: Long, val state: StoryStateType)
