/*
 * Exposes an EditProfileRequest that implementing types must supply.
 */
package ir.melvono.baham.ui.profileEdit.state

interface EditProfilable {
    val editProfileRequest: EditProfileRequest
}
