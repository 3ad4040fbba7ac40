/*
 * Holds one user's profile data for a chat room list, as a ChatItem2 built with 10. It turns that
 * data into the request objects other screens need: a gift selector request, a chat request and a
 * profile request. The chat type is the only field this class reassigns after construction, and it
 * decides whether a chat request can be built. equals and hashCode cover all seventeen constructor
 * values, including the gallery list.
 */
package app.chatroom.ui

import app.chatui.toUser
import app.paging.adapter.ChatItem2
import app.profile.model.MedalUiModel
import app.profile.model.SpecificationsUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.ui.chatting.chatroom.state.p.JoinTypeChatRoomUi
import ir.melvono.baham.ui.dialogs.chatRequest.state.SendRequestChatRequest
import ir.melvono.baham.ui.dialogs.gift.state.SelectorGiftRequest
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequestBuilder

/**
 * age and bioText are private; bioText is read through bio, while age appears only in equals,
 * hashCode and toString.
 */
class UserChatRoomUi(
    val userId: Long,
    val cityName: String,
    val imageProfile: String,
    val nameProfile: String,
    val genderProfile: GenderType,
    private val age: String?,
    val similarity: String?,
    val online: Boolean,
    private val bioText: String?,
    val specification: MutableList<SpecificationsUiModel?>?,
    val medals: List<MedalUiModel>?,
    val favorites: List<FavoriteUiModel?>?,
    val locationType: JoinTypeChatRoomUi,
    val special: Boolean,
    val showCity: Boolean,
    private var chatType: ChatType,
    private var profileGallery: ProfileGallery2

) : ChatItem2(10) {
    val bio get() = bioText
    val currentChatType get() = chatType
    val gallery get() = profileGallery

    /**
     * Wraps the result of toUser() for this item together with the caller's area type.
     */
    fun createSelectorGiftRequest(areaType: AreaType): SelectorGiftRequest {
        return SelectorGiftRequest(
            toUser(), areaType
        )
    }

    /**
     * Returns a request only while chatType is REQUEST_CHAT, carrying the id, name and image. For
     * any other chat type it returns null, so callers must check before sending.
     */
    fun buildSendRequestChatRequest(): SendRequestChatRequest? {
        return if (chatType == ChatType.REQUEST_CHAT) {
            SendRequestChatRequest(
                userId,
                nameProfile,
                imageProfile,
                true
            )
        } else {
            null
        }
    }

    /**
     * Only the id, name and profile image go into the profile request; the id is sent as a
     * string.
     */
    fun getProfileRequest(): ProfileRequest {
        return ProfileRequestBuilder(userId.toString(), nameProfile)
            .setPic(imageProfile)
            .build()
    }


    /**
     * Reassigns the chat type in place. Because chatType takes part in equals and hashCode,
     * changing it on an item held in a hash-based set or map makes later lookups miss it. It also
     * changes what buildSendRequestChatRequest returns.
     */
    fun setchatTypeTypeGo(p: ChatType) {
        chatType = p
    }

    /**
     * The labels differ from some field names: online prints as isOnline, special as isSpecial and
     * bioText as bio.
     */
    override fun toString(): String {
        return "UserChatRoomUi(userId=$userId, cityName=$cityName, imageProfile=$imageProfile, nameProfile=$nameProfile, genderProfile=$genderProfile, age=$age, similarity=$similarity, isOnline=$online, bio=$bioText, specification=$specification, medals=$medals, favorites=$favorites, locationType=$locationType, isSpecial=$special, showCity=$showCity, chatType=$chatType, profileGallery=$profileGallery)"
    }

    /**
     * The list fields and the gallery, which is an ArrayList, compare element by element, so two
     * users with equal but separate lists are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserChatRoomUi) return false

        if (userId != other.userId) return false
        if (cityName != other.cityName) return false
        if (imageProfile != other.imageProfile) return false
        if (nameProfile != other.nameProfile) return false
        if (genderProfile != other.genderProfile) return false
        if (age != other.age) return false
        if (similarity != other.similarity) return false
        if (online != other.online) return false
        if (bioText != other.bioText) return false
        if (specification != other.specification) return false
        if (medals != other.medals) return false
        if (favorites != other.favorites) return false
        if (locationType != other.locationType) return false
        if (special != other.special) return false
        if (showCity != other.showCity) return false
        if (chatType != other.chatType) return false
        if (profileGallery != other.profileGallery) return false

        return true
    }

    /**
     * Uses the same seventeen values as equals with the multiplier 31. Each nullable value adds 0
     * when null, and the Boolean and Long values use their own hashCode.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + cityName.hashCode()
        result = 31 * result + imageProfile.hashCode()
        result = 31 * result + nameProfile.hashCode()
        result = 31 * result + genderProfile.hashCode()
        result = 31 * result + (age?.hashCode() ?: 0)
        result = 31 * result + (similarity?.hashCode() ?: 0)
        result = 31 * result + online.hashCode()
        result = 31 * result + (bioText?.hashCode() ?: 0)
        result = 31 * result + (specification?.hashCode() ?: 0)
        result = 31 * result + (medals?.hashCode() ?: 0)
        result = 31 * result + (favorites?.hashCode() ?: 0)
        result = 31 * result + locationType.hashCode()
        result = 31 * result + special.hashCode()
        result = 31 * result + showCity.hashCode()
        result = 31 * result + chatType.hashCode()
        result = 31 * result + profileGallery.hashCode()
        return result
    }
}
