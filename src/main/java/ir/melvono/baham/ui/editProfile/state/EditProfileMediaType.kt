/*
 * Holds the image settings for cover and gallery uploads: height and width, crop ratio, a numeric
 * code and the matching MediaType.
 */
package ir.melvono.baham.ui.editProfile.state

import ir.melvono.baham.enums.MediaType

enum class EditProfileMediaType(
    val type: Int,
    val height: Int,
    val width: Int,
    val ratioX: Int,
    val ratioY: Int,
    val code: Int,
    val mediaType: MediaType
) {
    COVER(1, 768, 1024, 1, 1, 100, MediaType.CoversPicture),
    GALLERY(1, 1024, 1024, 1, 1, 102, MediaType.ProfileGallery);
}
