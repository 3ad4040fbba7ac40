/*
 * A single-method interface, so a lambda can build an EditProfileRequest, optionally aimed at one
 * section.
 */
package ir.melvono.baham.ui.editProfile.state

fun interface EditProfilable {
    fun getEditProfileRequest(sectionType: EditProfileInputType?): EditProfileRequest
}
