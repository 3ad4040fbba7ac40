/*
 * Converts between a server user record and the profile-edit UI model in both directions, along
 * with the enum mappers each direction needs. toEditProfileUiModel reads userImage and the
 * optional profileInfo, filling gaps with empty strings, nulls or a shown-location default of
 * true. applyEditProfile writes an edited model back into the same UserServer in place, creating
 * profileInfo first if it is missing. Gender and marital values map through two-way if/else pairs,
 * and the age display types map one-to-one through exhaustive when expressions.
 */
package app.profile.convert

import ir.melvono.baham.model.newV.GenderTypeServer
import ir.melvono.baham.model.newV.MarriedTypeServer
import ir.melvono.baham.model.newV.ProfileGallery
import ir.melvono.baham.model.newV.ProfileInfoServer
import ir.melvono.baham.model.newV.ShowAgeTypeServer
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MarriedType
import ir.melvono.baham.ui.profileEdit.EditAgeUiModel
import ir.melvono.baham.ui.profileEdit.EditCityUiModel
import ir.melvono.baham.ui.profileEdit.EditProfileUiModel
import ir.melvono.baham.ui.profileEdit.domin.model.DisplayAgeType

/**
 * userImage is read without a null check, while a null profileInfo yields empty text, null
 * age/civil/gender-style fields and a default location flag; the gallery keeps only each entry's
 * url.
 */
fun UserServer.toEditProfileUiModel(): EditProfileUiModel {

    return EditProfileUiModel(
        userId = userImage.userId,
        profileImageUri = userImage.imageProfileUri ?: "",
        bannerImageUri = userImage.coverProfileUri ?: "",
        displayBio = userImage.bio ?: "",
        displayUserName = userImage.userName,
        displayName = profileInfo?.displayName ?: "",
        age = EditAgeUiModel(
            displayAge = profileInfo?.birthDay,
            displayType = profileInfo?.birthdayStatus?.toDisplayAgeType(),
            timeStamp = profileInfo?.birthDayTimeStamp
        ),
        civilStatus = profileInfo?.marriedStatus?.toMarriedType(),
        gender = userImage.gender?.toGenderType(),
        job = profileInfo?.work ?: "",
        city = EditCityUiModel(
            cityName = profileInfo?.city ?: "",
            province = profileInfo?.province ?: "",
            cityId = profileInfo?.cityId ?: "",
            isShowLocationInProfile = profileInfo?.isShowLocation ?: true
        ),
        study = profileInfo?.study ?: "",
        gallery = gallery?.map { it.url }?.toList() ?: emptyList()
    )
}




/**
 * Any value other than MAN becomes WOMAN.
 */
fun GenderType.toServerGenderType(): GenderTypeServer =
    if (this == GenderType.MAN)
        GenderTypeServer.MAN
    else
        GenderTypeServer.WOMAN

/**
 * Any value other than MARRIED becomes SINGLE.
 */
fun MarriedType.toServerMarriedType(): MarriedTypeServer =
    if (this == MarriedType.MARRIED)
        MarriedTypeServer.MARRIED
    else
        MarriedTypeServer.SINGLE

/**
 * The when has no else, so adding a DisplayAgeType constant stops compilation until a branch is
 * added here.
 */
fun DisplayAgeType.toServerAgeType(): ShowAgeTypeServer =
    when (this) {
        DisplayAgeType.YEAR -> ShowAgeTypeServer.YEAR
        DisplayAgeType.MONTH -> ShowAgeTypeServer.MONTH
        DisplayAgeType.DECADE -> ShowAgeTypeServer.DECADE
        DisplayAgeType.DECADE_MONTH -> ShowAgeTypeServer.DECADE_MONTH
        DisplayAgeType.YEAR_MONTH -> ShowAgeTypeServer.YEAR_MONTH
        DisplayAgeType.FULL -> ShowAgeTypeServer.FULL
        DisplayAgeType.NONE -> ShowAgeTypeServer.NONE
    }


/**
 * Mirror of toServerGenderType: anything other than MAN becomes WOMAN.
 */
fun GenderTypeServer.toGenderType(): GenderType =
    if (this == GenderTypeServer.MAN)
        GenderType.MAN
    else
        GenderType.WOMAN

fun MarriedTypeServer.toMarriedType(): MarriedType =
    if (this == MarriedTypeServer.MARRIED)
        MarriedType.MARRIED
    else
        MarriedType.SINGLE

/**
 * Exhaustive like toServerAgeType, so new ShowAgeTypeServer constants must be mapped here too.
 */
fun ShowAgeTypeServer.toDisplayAgeType(): DisplayAgeType =
    when (this) {
        ShowAgeTypeServer.YEAR -> DisplayAgeType.YEAR
        ShowAgeTypeServer.MONTH -> DisplayAgeType.MONTH
        ShowAgeTypeServer.DECADE -> DisplayAgeType.DECADE
        ShowAgeTypeServer.DECADE_MONTH -> DisplayAgeType.DECADE_MONTH
        ShowAgeTypeServer.YEAR_MONTH -> DisplayAgeType.YEAR_MONTH
        ShowAgeTypeServer.NONE -> DisplayAgeType.NONE
        ShowAgeTypeServer.FULL -> DisplayAgeType.FULL
    }


/**
 * Mutates the receiver and returns the same instance, so any other holder of this UserServer sees
 * the edits.
 */
fun UserServer.applyEditProfile(
    data: EditProfileUiModel
): UserServer {

    // Guarantees profileInfo is non-null so the !! further down does not throw.
    if (this.profileInfo == null)
        this.profileInfo = ProfileInfoServer()

    // Replaces the whole gallery with one new ProfileGallery per URL; previous entries are
    // dropped, not merged.
    this.gallery = data.gallery.map { ProfileGallery(it) }

    // ------- USER IMAGE -------
    this.userImage.apply {
        imageProfileUri = data.profileImageUri
        coverProfileUri = data.bannerImageUri
        bio             = data.displayBio
        // A null user name is stored as an empty string.
        userName        = data.displayUserName ?: ""
        // A null gender clears the stored gender.
        gender          = data.gender?.toServerGenderType()
    }

    // ------- PROFILE INFO -------
    profileInfo!!.apply {

        displayName = data.displayName

        // ----- Birthday -----
        birthDay = data.age?.displayAge
        // When data.age is null, all three birthday fields become null together.
        birthDayTimeStamp = data.age?.timeStamp
        birthdayStatus = data.age?.displayType?.toServerAgeType()

        // ----- Married -----
        marriedStatus = data.civilStatus?.toServerMarriedType()

        //-----job ----
        work = data.job


        // ----- Location -----
        city             = data.city?.cityName
        // A null city or flag stores false here, whereas toEditProfileUiModel reads a missing flag
        // as true.
        isShowLocation   = data.city?.isShowLocationInProfile == true
        province         = data.city?.province
        cityId           = data.city?.cityId

        // ----- study -----
        study = data.study
    }

    return this
}
