/*
 * Defines a closed set of actions, each a BaseAction: stateless data objects, plus
 * AddImageGallery, which carries an Int pos.
 */
package app.profile.action

import app.paging.adapter.BaseAction

/**
 * Being sealed, a when over ProfileAction needs no else branch, so adding a subtype makes every
 * such exhaustive when fail to compile until the new case is handled.
 */
sealed class ProfileAction : BaseAction() {

     data object ChangeCover : ProfileAction()

     data object RemoveCover : ProfileAction()

     data class AddImageGallery(val pos: Int) : ProfileAction()

     data object SubmitUserName : ProfileAction()

     data object SubmitName : ProfileAction()

     data object SubmitBio : ProfileAction()

     data object SubmitJob : ProfileAction()

     data object SubmitStudy : ProfileAction()

     data object SubmitGender : ProfileAction()

     data object SubmitAge : ProfileAction()

     data object SubmitCivil : ProfileAction()

     data object ChangeGender : ProfileAction()

     data object ChangeAge : ProfileAction()

     data object ChangeCivil : ProfileAction()

     data object ChangeCity : ProfileAction()
}
