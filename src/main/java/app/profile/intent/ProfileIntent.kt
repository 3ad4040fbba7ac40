/*
 * Defines the events the profile screen can send as one sealed hierarchy of UiEvent subclasses.
 * Events without arguments are data objects, and events with arguments are plain classes that hold
 * their values. Because the hierarchy is sealed, a when over ProfileIntent can be exhaustive
 * without an else branch.
 */
package app.profile.intent

import android.view.View
import app.paging.adapter.UiEvent
import app.profile.model.FriendUiModel
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalActionType
import ir.melvono.baham.ui.profileEdit.EditProfileUiModel

sealed class ProfileIntent:UiEvent(){
    data object InitIntent : ProfileIntent()
    /**
     * Plain classes, unlike data classes, compare by identity, so two UserIdIntent instances with
     * the same userId are not equal and each one stays distinct.
     */
    class UserIdIntent(val userId: Long) : ProfileIntent()
    /**
     * storyMedia is nullable here and in StoryMediaStateIntent, so handlers must cope with a null
     * entry alongside its position.
     */
    class StoryMediaViewIntent(val storyMedia: StoryMedia?,val position : Int,val view: View) : ProfileIntent()
    class StoryMediaStateIntent(val storyMedia: StoryMedia?,val position : Int,val enabled : Boolean) : ProfileIntent()
    class ToggleSettingsIntent(val firstFlag: Boolean,val secondFlag: Boolean) : ProfileIntent()
    class MedalActionIntent(val medalAction: MedalActionType?) : ProfileIntent()
    data object ToolbarMenuIntent : ProfileIntent()
    data object FellingMenuIntent : ProfileIntent()
    class TitledIdsIntent(val title: String,val ids: LongArray,val count: Int) : ProfileIntent()
    class SelectedIdsIntent(val ids: LongArray,val count: Int) : ProfileIntent()
    class EditProfileIntent(val profileData: EditProfileUiModel) : ProfileIntent()
    data object SendWarningIntent : ProfileIntent()
    class FriendViewIntent(val friendUiModel: FriendUiModel, val view: View) : ProfileIntent()
    data object AddFollowIntent : ProfileIntent()
    data object RemoveFollowIntent : ProfileIntent()
    data object RemovePostIntent : ProfileIntent()
    data object RequestHighlightIntent : ProfileIntent()
    data object UpdateStoryStateIntent : ProfileIntent()
    data object RefreshProfileInfoIntent : ProfileIntent()
    data object OpenProfileStoryIntent : ProfileIntent()

    class FriendIntent(val fiendUiModel: FriendUiModel) : ProfileIntent()
}
