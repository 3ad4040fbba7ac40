/*
 * Converts chatroom, profile and ad models from the server into UI models for the chat screens.
 * chattingItems builds one mixed list: each UserInfo goes through toUserUi, which calls
 * profileItems for its specification rows and toJoinTypeUi for its location type, and each
 * AdsChatroom goes through toAdUi. The saved id list is read from UserSession and passed on to the
 * favorites mapping. toUser maps a UI user back to a User.
 */
package app.chatui

import app.chatroom.ui.AdsChatroomUi
import app.chatroom.ui.ProfileGallery2
import app.chatroom.ui.UserChatRoomUi
import app.helpers.UserSession
import app.profile.convert.toGenderType
import app.profile.mapper.toChatType
import app.profile.mapper.toFavoriteModels
import app.profile.mapper.toMedalModels
import app.profile.model.SpecificationsUiModel
import app.ui.viewext.getStringRes
import ir.melvono.baham.R
import ir.melvono.baham.model.AdsChatroom
import ir.melvono.baham.model.ChattingCloud
import ir.melvono.baham.model.JoinType
import ir.melvono.baham.model.User
import ir.melvono.baham.model.UserInfo
import ir.melvono.baham.model.newV.InterestServer
import ir.melvono.baham.model.newV.MarriedTypeServer
import ir.melvono.baham.model.newV.ShowAgeTypeServer
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.ui.chatting.chatroom.state.p.JoinTypeChatRoomUi
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2

/**
 * Result order is all users in server order, then ads with a positive position inserted at 1-based
 * slots, then the remaining ads appended at the end.
 */
fun ChattingCloud.chattingItems(): List<Any> {
    val savedList = UserSession.savedList.filterIsInstance<Long>()
    val items = ArrayList<Any>()
    items.addAll((users ?: emptyList()).map { it.toUserUi(savedList) })
    val ads   = this.ads ?: emptyList()
    if(ads.isNotEmpty()) {
        // Ads with position zero or negative go to otherAds and are never placed by position.
        val (positionedAds, otherAds) = ads.partition { it.position > 0 }
        val otherAdS=otherAds.map { ad ->
            ad.toAdUi()
        }
        positionedAds
            .sortedBy { it.position }
            .forEachIndexed { inserted, ad ->
                val adUi  = ad.toAdUi()
                // each earlier insertion shifts the following positions by one
                val index = (ad.position - 1).coerceAtLeast(0) + inserted
                // An index past the end is clamped, so the ad is appended instead of throwing.
                // With positions 2 and 4 and five users, the ads land at indices 1 and 3+1=4. With
                // position 10 and three users, index 9 is clamped to 3.
                val safeIndex = index.coerceAtMost(items.size)
                items.add(safeIndex, adUi)
            }
        // Unplaced ads keep their server order and always come after all users and positioned ads.
        items.addAll(otherAdS)
    }

    return items
}

/**
 * Rows always come in this order: name, work, birthday, study, married status. A null or blank
 * field adds no row, so the list can be empty.
 */
fun UserServer.profileItems(): List<SpecificationsUiModel> {
    val list = mutableListOf<SpecificationsUiModel>()

    // ---------- name ----------
    profileInfo?.displayName?.takeIf { it.isNotBlank() }?.let {
        list.add(
            SpecificationsUiModel(
                iconRes = R.drawable.name,
                title = it
            )
        )
    }

    // ---------- work ----------
    profileInfo?.work?.takeIf { it.isNotBlank() }?.let {
        list.add(
            SpecificationsUiModel(
                iconRes = R.drawable.ic_work1,
                title = it
            )
        )
    }

    // ---------- birthday ----------
    profileInfo?.birthDay?.takeIf { it.isNotBlank() }?.let {
        // The birthday is hidden only when birthdayStatus is NONE. A null status still shows it.
        if (profileInfo?.birthdayStatus != ShowAgeTypeServer.NONE) {
            list.add(
                SpecificationsUiModel(
                    iconRes = R.drawable.ic_calender,
                    title = it
                )
            )
        }
    }

    // ---------- study ----------
    profileInfo?.study?.takeIf { it.isNotBlank() }?.let {
        list.add(
            SpecificationsUiModel(
                iconRes = R.drawable.ic_study,
                title = it
            )
        )
    }


    // ---------- married status ----------
    profileInfo?.marriedStatus?.let {
        // Any other married value maps to null, so the following let adds no row.
        when (it) {
            MarriedTypeServer.MARRIED ->
                SpecificationsUiModel(
                    iconRes = R.drawable.ring12,
                    title = Application.getContext().getString(R.string.married_))
            MarriedTypeServer.FIANCE ->
                SpecificationsUiModel(
                    iconRes = R.drawable.ring12,
                    title = Application.getContext().getString(R.string.fiance_))
            MarriedTypeServer.SINGLE ->
                SpecificationsUiModel(
                    iconRes = R.drawable.ring12,
                    title = Application.getContext().getString(R.string.single_))
            else -> null
        }
    }?.let {
        list.add(it)
    }

    return list
}


/**
 * larg selects a medium-size image URL. Otherwise the thumbnail prefix is stripped. Missing values
 * fall back to GenderType.MAN, the CITY join type, REQUEST_CHAT and an empty city or bio.
 */
fun UserInfo.toUserUi(
    userSavedList: List<Long>?,
    larg: Boolean = false
): UserChatRoomUi {
    // online is true only when is_online equals 1. The city is shown only for a non-empty location
    // on a user who is not support.
    return UserChatRoomUi(
        userId = user_id,
        cityName = location ?: "",
        similarity = similarity?.takeIf { it.isNotBlank() },
        online =  is_online == 1,

        imageProfile = if(larg)
                            AppUtils2.partition.toMediumUrl(Profile_Picture)
                        else
                            AppUtils2.partition.stripThumbPrefix(Profile_Picture),

        nameProfile = profile.userImage.userName,

        genderProfile = profile.userImage.gender
            ?.let { it.toGenderType() }
            ?: GenderType.MAN,
        age = profile.profileInfo?.birthDay,
        bioText = profile.userImage.bio ?: "",

        specification = profile.profileItems().toMutableList(),

        medals = profile.medals.toMedalModels(profile.userImage.userId),

        favorites = profile.interest?.toFavoriteModels(userSavedList),

        locationType = join_type?.toJoinTypeUi() ?: JoinTypeChatRoomUi.CITY,

        special = isSupport,
        showCity = location?.isNotEmpty() ==true && !isSupport,

        chatType = profile.toChatType(profile.userImage.userId) ?: ChatType.REQUEST_CHAT,

        profileGallery = ProfileGallery2().apply {
            addAll(profile.gallery?.map { it.url } ?: emptyList())
        }
    )
}

/**
 * Only the id, name and picture are copied. All other User fields keep the values User() sets.
 */
fun UserChatRoomUi.toUser(): User {
    return User().apply {
        setUserId(this@toUser.userId.toInt())
        _username  = this@toUser.nameProfile
        setProfilePicture(this@toUser.imageProfile)
    }
}

/**
 * Only JoinType.location maps to LOCATION. Every other join type falls back to CITY.
 */
fun JoinType.toJoinTypeUi(): JoinTypeChatRoomUi {
    return when (this) {
        JoinType.location -> JoinTypeChatRoomUi.LOCATION
        else              -> JoinTypeChatRoomUi.CITY
    }
}

/**
 * withSavedSync is passed as larg, so true only selects medium-size images. The saved list is
 * always read from UserSession.
 */
fun List<UserInfo>.toUserUiList(withSavedSync: Boolean): List<UserChatRoomUi> {
    val savedList = UserSession.savedList.filterIsInstance<Long>()
    return map {
        it.toUserUi(userSavedList = savedList, larg = withSavedSync)
    }
}

/**
 * adsId becomes the text "null" when data or its id is null. The tag joins the member count, or
 * the no_count string, with the count_member string, for example "12" plus a space and that
 * string. The description has the literal characters "/n" removed. Colors fall back to black text
 * and a red button.
 */
fun AdsChatroom.toAdUi(): AdsChatroomUi {
    return AdsChatroomUi(
        id           = id,
        adsId        = data?.id.toString(),
        type         = type,
        link         = link,
        position     = position,
        pic          = data?.pic ?: "",
        name         = data?.name ?: "",
        tag          =
            "${data?.membersCount ?: getStringRes(R.string.no_count)} ${getStringRes(R.string.count_member)}",
        description  = (data?.description ?: "").replace("/n",""),
        textColorButton = AppUtils2.colorConverter.parseColorOrDefault(data?.textColor,   R.color.black)!!,
        backgroundColorButton = AppUtils2.colorConverter.parseColorOrDefault(data?.btnColor,    R.color.red_)!!,
        textButton   = data?.btnTxt ?: getStringRes(R.string.pvw),
    )
}
