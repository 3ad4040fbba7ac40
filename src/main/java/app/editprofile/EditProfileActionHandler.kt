/*
 * Turns one ProfileAction into a reaction on the edit-profile view model: either a request posted
 * to pendingEvents or uiEvents (image pickers, selectors, confirm dialogs), or a ProfileEditIntent
 * passed to handleState. Submit branches read the current value held in the matching view-model
 * field, cast it to the expected type and forward it only when it is non-null; the bio branch
 * forwards null as well. Selector branches build menu items whose callbacks later reach the
 * companion helpers, so the choice is submitted when the user picks an item, not when the menu
 * opens.
 */
package app.editprofile

import app.profile.action.EditProfileAction
import app.profile.action.ProfileAction
import app.profile.action.ProfileEditIntent
import ir.melvono.baham.R
import ir.melvono.baham.model.UIEvent
import ir.melvono.baham.ui.editProfile.state.EditProfileMediaType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.EditCityUiModel
import ui.menu.DialogMenuItem
import ui.menu.MenuItem2

/**
 * Each instance wraps a single action, and nothing happens until runSuspend is called.
 */
class EditProfileActionHandler(
    private val action: ProfileAction,
    private val viewModel: EditProfileViewModel
) {

    /**
     * An action that matches no branch does nothing, because the when is used as a statement.
     */
    suspend fun runSuspend() {
        when (action) {
            is ProfileAction.ChangeCover -> {
                // Only asks for a cover image to be picked; no intent is sent and nothing is
                // changed here.
                viewModel.pendingEvents.value =
                    EditProfileAction.SelectImageMedia(EditProfileMediaType.COVER, 0)
            }

            is ProfileAction.RemoveCover -> {
                // Removal is not immediate: a confirm dialog item is posted, and DeleteCoverIntent
                // is issued through sendBackAction only when that dialog's action runs.
                viewModel.uiEvents.value = UIEvent.RunAction(
                    DialogMenuItem(
                        type = R.string.BackPickToRemovePic, titleRes = R.string.BackPickToRemovePic, positiveRes = R.string.remove,
                        action = { sendBackAction(viewModel) }
                    )
                )
            }

            is ProfileAction.SubmitCivil -> {
                // The nullable cast throws ClassCastException if the field holds a value of
                // another type; a null value means no intent is sent.
                val street = viewModel.marriedItem.item.value as MarriedType?
                street?.let {
                    viewModel.handleState(ProfileEditIntent.SubmitMarriedIntent(it))
                }
            }

            is ProfileAction.SubmitUserName -> {
                val userName = viewModel.userNameItem.item.value as String?
                userName?.let {
                    // The second argument is always false from this path.
                    viewModel.handleState(ProfileEditIntent.SubmitUserNameIntent(it, false))
                }
            }

            is ProfileAction.SubmitName -> {
                val name = viewModel.firstNameItem.item.value as String?
                name?.let {
                    viewModel.handleState(ProfileEditIntent.SubmitNameIntent(it))
                }
            }

            is ProfileAction.SubmitJob -> {
                val job = viewModel.jobItem.item.value as String?
                job?.let {
                    viewModel.handleState(ProfileEditIntent.SubmitJobIntent(it))
                }
            }

            is ProfileAction.SubmitStudy -> {
                val study = viewModel.studyItem.item.value as String?
                study?.let {
                    viewModel.handleState(ProfileEditIntent.SubmitStudyIntent(it))
                }
            }


            is ProfileAction.SubmitBio -> {
                // Unlike the other submit branches, a null bio is not skipped but is passed into
                // SubmitBioIntent.
                viewModel.handleState(
                    ProfileEditIntent.SubmitBioIntent(
                        viewModel.bioItem.item.value as String?
                    )
                )
            }

            is ProfileAction.ChangeAge -> {

                // With an empty ageItem, date is null and the age selector still opens, receiving
                // null.
                val date = (viewModel.ageItem.item.value as EditAgeUiModel?)?.timeStamp
                viewModel.pendingEvents.value = EditProfileAction.OpenAgeSelector(date)
            }


            is ProfileAction.ChangeCity -> {
                // Unlike age, the city selector opens only when cityItem already holds a value;
                // with null nothing is posted.
                val street = viewModel.cityItem.item.value as EditCityUiModel?
                street?.let {
                    viewModel.pendingEvents.value = EditProfileAction.OpenCitySelector(it)
                }

            }


            is ProfileAction.ChangeCivil -> {
                // One item per MarriedType entry, in declaration order; each lambda captures its
                // own entry, so tapping it submits that status directly, separately from
                // SubmitCivil.
                val items = MarriedType.entries.map { item ->
                    MenuItem2(item.titleRes, null, action = { sendMarriedStatus(viewModel, item) })
                }
                viewModel.pendingEvents.value = EditProfileAction.OpenMarriedSelector(items)
            }

            is ProfileAction.ChangeGender -> {
                // Same pattern for gender: each item takes its title and icon from its enum entry,
                // and a tap submits that entry through sendGenderType.
                val items = GenderType.entries.map { item ->
                    DialogMenuItem(
                        item.titleRes,
                        icon = item.iconRes,
                        null,
                        2131952992,
                        2131952975,
                        action = { sendGenderType(viewModel, item) }
                    )
                }
                viewModel.pendingEvents.value = EditProfileAction.OpenGenderSelector(items)
            }

            is ProfileAction.SubmitGender -> {
                val item = viewModel.genderItem.item.value as GenderType?
                item?.let {
                    viewModel.handleState(ProfileEditIntent.SubmitGenderIntent(it))
                }
            }

            is ProfileAction.SubmitAge -> {
                val item = viewModel.ageItem.item.value as EditAgeUiModel?
                item?.let {
                    viewModel.handleState(ProfileEditIntent.SubmitAgeIntent(it))
                }
            }

            is ProfileAction.AddImageGallery -> {
                // action.pos is forwarded as the gallery position, whereas the cover always uses
                // 0.
                viewModel.pendingEvents.value =
                    EditProfileAction.SelectImageMedia(
                        EditProfileMediaType.GALLERY,
                        action.pos
                    )
            }
        }
    }


    /**
     * These helpers take the view model as a parameter because they are in the companion object,
     * where the instance field is not visible; the menu lambdas pass it in.
     */
    companion object {
        private fun sendBackAction(viewModel: EditProfileViewModel) {
            viewModel.handleState(ProfileEditIntent.DeleteCoverIntent)
        }

        private fun sendMarriedStatus(viewModel: EditProfileViewModel, item: MarriedType) {
            viewModel.handleState(ProfileEditIntent.SubmitMarriedIntent(item))
        }

        private fun sendGenderType(viewModel: EditProfileViewModel, item: GenderType) {
            viewModel.handleState(ProfileEditIntent.SubmitGenderIntent(item))
        }


    }
}
