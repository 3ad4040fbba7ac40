/*
 * Holds a profile screen's state and builds requests from it. A gift request always wraps the
 * profile mapped to a user, while a chat request is made only when the chat status allows one. The
 * profile's id is compared with the session's user id to tell whether the viewer owns it. Most
 * fields are var, so one instance can be changed in place.
 */
package app.profile.model

import app.helpers.UserSession
import app.profile.mapper.toUser
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest
import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType

data class ProfileUiModel(
    var userId: Long,
    var avatarFelling: FellingUiModel?,
    var profileImageUri: String,
    var bannerImageUri: String,
    var displayBio: String,
    var displayUserName: String,
    var requestChatStatus: ChatType?,
    var actionType: ActionType,
    var goldenInfo: GoldenUiModel?,
    var friends: List<Any>?,
    var specifications: List<SpecificationsUiModel>,
    var medals: List<MedalUiModel>,
    var favorites: List<Any>,
    val score: Int,
    var postCount: Int,
    var followerCount: Int,
    var followingCount: Int,
    var lastStoryId: Long?,
    var storyState: StoryStateType
) {
    /**
     * Pairs the user built by the imported toUser mapper with the area the caller passes in.
     */
    fun createGiftRequest(areaType: AreaType): SelectorGiftRequest {
        return SelectorGiftRequest(
            user = toUser(),
            areaType = areaType
        )
    }

    fun createChatRequest(): SendRequestChatRequest? {
        // Any other status, null included, yields null, so callers must handle a missing request.
        if (requestChatStatus == ChatType.REQUEST_CHAT) {
            // The request is always marked as not coming from a chatroom.
            return SendRequestChatRequest(
                userId = userId,
                userName = displayUserName,
                userImage = profileImageUri,
                fromChatroom = false
            )
        }
        return null
    }

    /**
     * True only when the session's current user id equals this profile's userId.
     */
    fun isOwnProfile(): Boolean {
        return UserSession.userIdValue == userId
    }
}
