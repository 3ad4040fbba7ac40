/*
 * Turns the server's user profile and story data into the models the profile screen shows, with
 * toUserProfile as the entry point that calls most of the other helpers here. Several steps depend
 * on whether the profile belongs to the signed-in user, which they check by comparing ids with
 * UserSession.userIdValue. Some mappers also write to AppPreferences or AppSettings while they
 * map, so building a profile has side effects. The smaller helpers resolve medal image names,
 * parse colours, choose chat and follow actions, build the specification rows and group stories by
 * title.
 */
package app.profile.mapper

import android.graphics.Color
import ir.melvono.baham.R
import ir.melvono.baham.enums.StoryType
import ir.melvono.baham.model.LikerList
import ir.melvono.baham.model.Story
import ir.melvono.baham.model.StoryMedia
import ir.melvono.baham.model.User
import ir.melvono.baham.model.newV.ChatTypeServer
import ir.melvono.baham.model.newV.FollowTypeServer
import ir.melvono.baham.model.newV.FriendServer
import ir.melvono.baham.model.newV.GenderTypeServer
import ir.melvono.baham.model.newV.GoldenServer
import ir.melvono.baham.model.newV.InterestServer
import ir.melvono.baham.model.newV.MarriedTypeServer
import ir.melvono.baham.model.newV.MedalServer
import ir.melvono.baham.model.newV.MedalServerActionType
import ir.melvono.baham.model.newV.MedalServerDesignType
import ir.melvono.baham.model.newV.ShowAgeTypeServer
import ir.melvono.baham.model.newV.UserServer
import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalActionType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalDesignType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import app.helpers.AppHelper
import app.helpers.UserSession
import app.preferences.AppPreferences
import ir.melvono.baham.share.AppSettings
import app.profile.model.FriendUiModel
import app.profile.model.GoldenUiModel
import app.profile.model.MedalUiModel
import app.profile.model.ProfileUiModel
import app.profile.model.SpecificationsUiModel

/**
 * The check is case-sensitive, and a null srcImage gives false.
 */
internal fun isFeelingMedal(medalServer: MedalServer) =
    medalServer.srcImage?.contains("Feeling") == true

/**
 * The animated check runs first, so an animated feeling medal gets ".bam" rather than ".mood". For
 * example, "m/a1.png" becomes "m/a1.bam" and "m/x.png" with isFeelingMedal becomes "m/x.mood". A
 * null name gives "", and every ".png" in the string is replaced.
 */
internal fun resolveImageName(imageName: String?, isFeelingMedal: Boolean): String {
    return when {
        isAnimated(imageName) -> imageName?.replace(".png", ".bam").orEmpty()
        isFeelingMedal -> imageName?.replace(".png", ".mood").orEmpty()
        else -> imageName.orEmpty()
    }
}

/**
 * Only the part after the last slash is tested, or the whole string if there is no slash.
 * "dir/abc.png" is animated, but "adir/b.png" is not.
 */
internal fun isAnimated(imageName: String?): Boolean {
    return imageName?.substringAfterLast("/")?.startsWith("a") ?: false
}

/**
 * Both colours are needed. If either fails to parse, Color.parseColor throws, runCatching catches
 * it and the result is null.
 */
internal fun parseColors(color1: String?, color2: String?): IntArray? {
    if (color1 == null || color2 == null) return null
    return runCatching {
        intArrayOf(Color.parseColor(color1), Color.parseColor(color2))
    }.getOrNull()
}

/**
 * An empty server list falls back to getDefaultFriends. That returns null for another user's
 * profile, which is why the result is nullable.
 */
internal fun List<FriendServer>.toFriendModels(userId: Long): List<FriendUiModel>? {
    val mapped = this.map { it.toFriendModel() }
    return mapped.takeIf { it.isNotEmpty() } ?: getDefaultFriends(userId)
}

internal fun FriendServer.toFriendModel() =
    FriendUiModel(userId, userImage, userName, null)

/**
 * For the signed-in user's own profile, it writes to the preference and returns null before
 * reading chatStatus.
 */
internal fun UserServer.toChatType(userId: Long): ChatType? {
    // Own profile: store the private chat status and show no chat action
    if (userId == UserSession.userIdValue) {
        AppPreferences.getInstance().subjectLine = userImage.privateChatStatus.toString()
        return null
    }
    val type = chatStatus?.toChatType()
    // When privateChatStatus is 1, the chat type is hidden unless it is REQUEST_ACCEPT. For
    // example, WAITING becomes null but REQUEST_ACCEPT is kept; a null chatStatus stays null.
    return if (userImage.privateChatStatus == 1 && type != ChatType.REQUEST_ACCEPT) {
        null
    } else {
        type
    }
}

internal fun ChatTypeServer.toChatType(): ChatType = when (this) {
    ChatTypeServer.WAITING -> ChatType.WAITING
    ChatTypeServer.REQUEST_CHAT -> ChatType.REQUEST_CHAT
    ChatTypeServer.REQUEST_ACCEPT -> ChatType.REQUEST_ACCEPT
}

/**
 * The own-profile check comes first, so the signed-in user always gets MANGE_ACCOUNT whatever the
 * follow state is.
 */
internal fun getActionType(userId: Long, followType: FollowTypeServer?): ActionType {
    return when {
        userId == UserSession.userIdValue -> ActionType.MANGE_ACCOUNT

        followType == null -> ActionType.MANGE_ACCOUNT

        else -> when (followType) {
            FollowTypeServer.FOLLOW -> ActionType.FRIEND
            FollowTypeServer.UNFOLLOW_FOLLOWER -> ActionType.FOLLOW_FOLLOWER
            FollowTypeServer.UNFOLLOW -> ActionType.FOLLOW
            FollowTypeServer.FOLLOW_FOLLOWER -> ActionType.FRIEND_FOLLOWER
            FollowTypeServer.I_BLOCKED_USER -> ActionType.I_BLOCKED_USER
            FollowTypeServer.USER_BLOCKED_ME -> ActionType.USER_BLOCKED_ME
            FollowTypeServer.BLOCKED_EACH_OTHER -> ActionType.BLOCKED_EACH_OTHER
        }
    }
}

/**
 * An action from the server wins over removability. Delete is offered only when there is no
 * action, the medal is removable and the profile is the signed-in user's own.
 */
internal fun getMedalActionType(
    medalServer: MedalServer,
    userId: Long
): MedalActionType? {
    val action = medalServer.action
    return when {
        action != null -> {
            when (action) {
                MedalServerActionType.LIKE -> MedalActionType.Like
                MedalServerActionType.HOT_POST -> MedalActionType.HotPost
            }
        }

        medalServer.removable && userId == UserSession.userIdValue -> {
            MedalActionType.Delete(medalServer.medalId)
        }

        else -> null
    }
}

/**
 * Golden is active only when remindGoldenDay is positive, so 0 or a negative count is inactive.
 * updateText carries the server message only when golden is inactive and the preference read
 * returns "1". The stored flag is "1" when active and "0" otherwise.
 */
internal fun getGoldenInfo(goldenServer: GoldenServer, userName: String): GoldenUiModel {
    val isUpdate = AppPreferences.getInstance().getUpdateUrl() == "1"
    val isActive = goldenServer.remindGoldenDay > 0
    AppPreferences.getInstance().countryFlag = if (isActive) "1" else "0"

    val remindText = getRemindText(isActive, goldenServer.remindGoldenDay)
    val updateText = if (isUpdate && !isActive) goldenServer.message else null

    // The raw day count is stored as a string on every call, so 0 is stored as "0".
    AppSettings.setGoldenDays(Application.getInstance(), goldenServer.remindGoldenDay.toString())

    return GoldenUiModel(
        userName,
        goldenServer.remindGoldenDay,
        remindText,
        isActive,
        updateText
    )
}

/**
 * The active text has the day count inserted into the string resource, and the inactive text takes
 * no argument.
 */
internal fun getRemindText(isActive: Boolean, remindGoldenDay: Int) = if (isActive) {
    Application.getInstance().getString(R.string.text_remind_time_golden_subscription, remindGoldenDay.toString())
} else {
    Application.getInstance().getString(R.string.text_remind_time_golden_not_have_subscription)
}

/**
 * Feeling medals are left out here because toUserProfile shows the first one separately as
 * avatarFelling. isAdult defaults to true, and toUserProfile does not pass it.
 */
internal fun List<MedalServer>.toMedalModels(
    userId: Long,
    isAdult: Boolean = true
) = this
    .filter { !isFeelingMedal(it) }
    .map {
        it.toMedalModel(userId, isAdult)
    }

internal fun MedalServer.toMedalModel(
    userId: Long,
    isAdult: Boolean
) = MedalUiModel(
    id = this.medalId,
    image = resolveImageName(this.srcImage, isFeelingMedal = false),
    isAnimation = isAnimated(this.srcImage),
    score = if (isAdult) {
        // When isAdult is true, a score appears only for a non-zero value on a medal that is not
        // SHAPE, and a null type counts as not SHAPE.
        when {
            this.value != 0 && this.type != MedalServerDesignType.SHAPE -> this.value.toString()
            else -> null
        }
    } else {
        // Otherwise a non-zero value wins. Failing that, the medal name is shown when
        // contentValueHasExistInPicture is false, so value 0 with the flag false shows medalName.
        when {
            this.value != 0 -> this.value.toString()
            !this.contentValueHasExistInPicture -> this.medalName
            else -> null
        }
    },
    title = this.medalName.orEmpty(),
    action = getMedalActionType(this, userId),
    type = this.type?.getMedalDesignType() ?: MedalDesignType.GRAPHIC,
    tooltip = this.value2.takeIf { it != 0 }?.toString(),
    color = parseColors(this.color1, this.color2),
)

internal fun MedalServerDesignType.getMedalDesignType() = when (this) {
    MedalServerDesignType.SHAPE -> MedalDesignType.SHAPE
    MedalServerDesignType.GRAPHIC -> MedalDesignType.GRAPHIC
}

/**
 * compareBy on a Boolean puts false first, so entries with a non-null iconRes come first.
 * sortedWith is stable, so server order is kept within each group.
 */
internal fun List<InterestServer>.toFavoriteModels(
    updateMe: List<Long>?
) = this
    .map {
        it.toFavoriteModel(updateMe)
    }
    .sortedWith(compareBy { it.iconRes == null })

internal fun InterestServer.toFavoriteModel(updateMe: List<Long>?): FavoriteUiModel {
    // iconRes is set only when updateMe is non-null and contains this interest's id; otherwise it
    // stays null.
    val iconRes = if (updateMe?.contains(id) == true) {
        UserSession.accessToken
    } else {
        null
    }

    return FavoriteUiModel(
        id = this.id,
        name = this.title,
        iconRes = iconRes
    )
}

// A single placeholder entry on the signed-in user's own profile
internal fun getDefaultInterests(userId: Long) = if (userId == UserSession.userIdValue) {
    listOf(
        FavoriteUiModel(
            id = -1,
            name = "",
            iconRes = null
        )
    )
} else {
    // Other users get an empty list here, not the null that getDefaultFriends returns.
    emptyList()
}

// Four placeholder entries on the signed-in user's own profile
internal fun getDefaultFriends(userId: Long?): List<FriendUiModel>? {
    // A null id or any other user's id gives null, not an empty list.
    if (userId == null || userId != UserSession.userIdValue) return null
    // The same instance is repeated four times in the list.
    val friends = FriendUiModel(-1L)

    return listOf(
        friends, friends, friends, friends
    )
}

internal fun getStoryState(lastStoryId: Long?): StoryStateType {
    // A null or zero id means there is no story. Otherwise, the story counts as already known when
    // AppHelper.containsId reports the id, and as new when it does not.
    return if (lastStoryId == null || lastStoryId == 0L)
        StoryStateType.WITHOUT_STORY
    else if (AppHelper.containsId(Application.getInstance(), lastStoryId))
        StoryStateType.HAS_STORY
    else
        StoryStateType.HAS_NEW_STORY
}

/**
 * The image name gets ".mood" unless the file name starts with "a", in which case it gets ".bam".
 */
internal fun MedalServer.toFellingModel(): FellingUiModel {
    return FellingUiModel(
        id = this.medalId,
        imageName = resolveImageName(this.srcImage, isFeelingMedal = true),
        isAnimated = this.srcImage?.let { isAnimated(it) } ?: false
    )
}

internal fun UserServer.getProfileInfoItems(): List<SpecificationsUiModel> {
    // Rows are added in a fixed order: name, birthday, work, city, study, marital status, gender.
    // Blank text fields add no row.
    val items = mutableListOf<SpecificationsUiModel>()
    val profileInfo = this.profileInfo

    profileInfo?.displayName?.takeIf { it.isNotBlank() }?.let {
        items.add(SpecificationsUiModel(R.drawable.my_specification, it))
    }

    profileInfo?.birthDay?.takeIf { it.isNotBlank() }?.let {
        // A null birthdayStatus is not NONE, so the birthday is still shown.
        if (profileInfo?.birthdayStatus != ShowAgeTypeServer.NONE) {
            items.add(SpecificationsUiModel(R.drawable.ic_cake, it))
        }
    }

    profileInfo?.work?.takeIf { it.isNotBlank() }?.let {
        items.add(SpecificationsUiModel(R.drawable.ic_work, it))
    }

    // The city is shown only when isShowLocation is true, so null counts as hidden.
    if (profileInfo?.isShowLocation == true) {
        profileInfo.city?.takeIf { it.isNotBlank() }?.let {
            items.add(SpecificationsUiModel(R.drawable.ic_location, it))
        }
    }

    profileInfo?.study?.takeIf { it.isNotBlank() }?.let {
        items.add(SpecificationsUiModel(R.drawable.ic_school, it))
    }

    // Any other marital status, or a null profileInfo, adds no row.
    when (profileInfo?.marriedStatus) {
        MarriedTypeServer.MARRIED -> {
            items.add(SpecificationsUiModel(R.drawable.ic_marry, Application.getInstance().getString(R.string.married)))
        }

        MarriedTypeServer.FIANCE -> {
            items.add(SpecificationsUiModel(R.drawable.ic_marry, Application.getInstance().getString(R.string.fiance)))
        }

        MarriedTypeServer.SINGLE -> {
            items.add(SpecificationsUiModel(R.drawable.ic_marry, Application.getInstance().getString(R.string.single)))
        }

        else -> {}
    }

    when (userImage.gender) {
        GenderTypeServer.MAN -> {
            items.add(SpecificationsUiModel(R.drawable.ic_gender, Application.getInstance().getString(R.string.man)))
        }

        GenderTypeServer.WOMAN -> {
            items.add(SpecificationsUiModel(R.drawable.ic_gender, Application.getInstance().getString(R.string.woman)))
        }

        null -> {}
    }

    return items
}

internal fun List<Story>.groupStories(
    defTitle: String
): ArrayList<StoryMedia> {
    // groupBy keeps the order in which titles first appear. Stories with a null title form one
    // group, and an empty title forms a separate group.
    val grpdStories = this.groupBy { it.title }
    val arr = ArrayList<StoryMedia>()
    grpdStories.forEach {
        val storyMedia = StoryMedia()
        // an empty title is an untitled story too
        storyMedia.userName = it.key?.takeIf { title -> title.isNotEmpty() } ?: defTitle
        storyMedia.userID = it.value.first().userId
        // The first story of each group decides the thumbnail, the user id and isMe for the whole
        // group.
        val url = when (it.value.first().type) {
            StoryType.TEXT -> {
                it.value.first().userPic
            }

            StoryType.PIC -> {
                it.value.first().mediaUrl
            }

            StoryType.VIDEO -> {
                // The extension string from getFileExtension is replaced with "jpg" everywhere it
                // occurs in the URL.
                val url = it.value.first().mediaUrl
                val x = AppUtils2.fileUtils.getFileExtension(url)
                url.replace(x, "jpg")
            }

            StoryType.VIDEO_OBJECTIVE, StoryType.OBJECTIVE -> {
                it.value.first().extraData.screenShot ?: ""
            }

            else -> ""
        }

        storyMedia.userPic = url
        storyMedia.isMe = it.value.first().userId == UserSession.userIdValue
        storyMedia.isSeen = false
        // title keeps the raw key, which may be null or empty, while userName falls back to
        // defTitle.
        storyMedia.title = it.key
        it.value.toCollection(storyMedia.stories)
        arr.add(storyMedia)
    }
    // The list returned is a new copy of arr.
    return ArrayList(arr)
}

internal fun List<FriendUiModel>.toLikers() = this
    .filter { it.profileId > 0 }
    .map {
        it.toLikerList()
    }

internal fun FriendUiModel.toLikerList() = LikerList().apply {
    user_id = this@toLikerList.profileId
    user_username = this@toLikerList.profileName
    Profile_Picture = this@toLikerList.profileImage
}

internal fun ProfileUiModel.toUser() = User().apply {
    // toInt keeps only the low 32 bits, so ids above Int.MAX_VALUE turn into different numbers.
    setUserId(this@toUser.userId.toInt())
    set_username(this@toUser.displayUserName)
    setProfilePicture(this@toUser.profileImageUri)
}

internal fun UserServer.toUserProfile(): ProfileUiModel {
    // The side effects in toChatType and getGoldenInfo run while this constructor argument list is
    // evaluated. Friends fall back to the defaults whether the list is null or empty. Interests
    // that are null or empty use getDefaultInterests. For another user's profile, only the Long
    // entries of UserSession.savedList are passed as updateMe, and on one's own profile it is
    // null. Missing counts become 0.
    val userId = userImage.userId
    return ProfileUiModel(
        userId = userId,
        avatarFelling = medals.firstOrNull { isFeelingMedal(it) }?.toFellingModel(),
        profileImageUri = gallery?.firstOrNull()?.url.orEmpty(),
        bannerImageUri = userImage.coverProfileUri.orEmpty(),
        displayBio = userImage.bio.orEmpty(),
        displayUserName = userImage.userName,
        requestChatStatus = toChatType(userId),
        actionType = getActionType(userId, followStatus),
        goldenInfo = golden?.let { getGoldenInfo(it, userImage.userName) },
        friends = profileInfo?.friends?.toFriendModels(userId) ?: getDefaultFriends(userId),
        specifications = getProfileInfoItems(),
        medals = medals.toMedalModels(userId),
        favorites = interest.takeIf { it.isNullOrEmpty().not() }?.toFavoriteModels(if (userId != UserSession.userIdValue) UserSession.savedList.filterIsInstance<Long>() else null) ?: getDefaultInterests(
            userId
        ),
        score = score ?: 0,
        postCount = postCount ?: 0,
        followerCount = countFollower ?: 0,
        followingCount = countFollowing ?: 0,
        lastStoryId = lastStoryId,
        storyState = getStoryState(lastStoryId)
    )
}
