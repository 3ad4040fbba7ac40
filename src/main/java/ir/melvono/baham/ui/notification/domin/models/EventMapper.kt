/*
 * Converts notification events between server models (mEvent, Cloud, EventRQ), database pairs of
 * TableEvent and TableUser2, list UI models and push notification items. Numeric type codes become
 * EventType through getEventByType. The getEventContent overloads and getEventContentFromOldEvent
 * then build an EventContentState per type, pulling post data from the event and parent or reply
 * comments from Gson-parsed EventExtraData. That state is what the description, title and push
 * builders switch on. Like events are merged into one push item per post, while every other event
 * maps to its own item. Count summaries become text with letter markers that toSpannableText swaps
 * for icons.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.database.Cursor
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.Log

import com.google.gson.GsonBuilder

import app.notification.NotificationItem
import app.notification.NotificationContent
import app.notification.NotificationMessageFollow
import app.notification.NotificationMessageReplay

import ir.melvono.baham.R
import ir.melvono.baham.data.database.entity.TableEvent
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.model.Cloud
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.EventRQ
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.mEvent
import ir.melvono.baham.model.newV.EventCountByTypeRQ
import ir.melvono.baham.tools.tooltip.BahamTooltip
import ir.melvono.baham.ui.feed.message.newMessage.domin.usecase.SendCommentUseCase
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.ui.notification.state.NotificationRequest
import ir.melvono.baham.util.Application

import app.api.GsonHolder

import app.ui.viewext.getColorCompat
import app.ui.viewext.getDrawableCompat
import app.ui.viewext.getStringRes
import app.ui.viewext.intDpToPx

import mapper.toSimpleUser

import java.util.Date

/**
 * Returns an empty list when the input is null, when parsing throws, or when the parsed attrs are
 * null. If Gson returns null, dereferencing .attrs throws, and runCatching turns that into an
 * empty list, so callers never see an exception from malformed attribute JSON.
 */
internal fun getAttrFromJson(jsonAttr: String?): ArrayList<CustomAttr> {
    return runCatching {
        if (jsonAttr == null) return arrayListOf()
        GsonHolder.gson.fromJson(jsonAttr, MessageAttrs::class.java).attrs ?: arrayListOf()
    }.getOrElse {
        arrayListOf()
    }
}

/**
 * comment_id is widened to Long, and the attribute JSON goes through getAttrFromJson, so bad
 * attributes leave the comment as plain text.
 */
fun mEvent.getCommentInfo(): SimpleCommentUi = SimpleCommentUi(
    commentId = comment_id.toLong(),
    commentText = TextWithAttrs(comment_text, getAttrFromJson(comment_attr))
)

/**
 * Follow is the only case that returns null. Every other case starts with a type-specific title
 * string and a bold, truncated snippet: 3 words for the quoted post or parent comment, and 6 for
 * the comment or reply shown after the newline. The Replay case quotes the parent comment instead
 * of the post, and it strips the first mention from both comments.
 */
fun getDescriptionNotification(
    contentType: EventContentState,
): TextWithAttrs? = when (contentType) {
    is EventContentState.Comment -> getStringRes(R.string.comment).let { titlePrefix ->
        val textWithPostId =
            contentType.post.textWithAttrs.safeTruncateText(wordCount = 3, 5)
                .setBold(getStringRes(R.string.noText))

        // The bold post snippet is wrapped as prefix + snippet, then a newline and the
        // comment text with its first mention removed; trimEnd removes trailing blanks when the
        // comment is empty.
        textWithPostId
            .addTextBefore(titlePrefix)
            .addTextAfter("\n")
            .addTextAfter(
                contentType.comment.commentText.removeFirstMention().safeTruncateText(wordCount = 6, 5)
                    .setBold()
            )
            .trimEnd()
    }

    is EventContentState.Follow -> null
    is EventContentState.Like -> Application.getInstance().getText(R.string.post_like).toString().let { titlePrefix ->
        val textWithPostId =
            contentType.post.textWithAttrs.safeTruncateText(wordCount = 3, 5)
                .setBold(getStringRes(R.string.noText))
        // Likes have no comment part, so the result is just the title prefix followed by the bold
        // post snippet, with no newline and no trimEnd.
        textWithPostId.addTextBefore(titlePrefix)
    }

    is EventContentState.OtherComment -> Application.getInstance().getText(R.string.comment).toString().let { titlePrefix ->
        val textWithPostId =
            contentType.post.textWithAttrs.safeTruncateText(wordCount = 3, 5)
                .setBold(getStringRes(R.string.user_comment))

        // Built the same way as the Comment case, but setBold receives the user_comment string
        // instead of noText.
        textWithPostId
            .addTextBefore(titlePrefix)
            .addTextAfter("\n")
            .addTextAfter(
                contentType.comment.commentText.removeFirstMention().safeTruncateText(wordCount = 6, 5)
                    .setBold()
            )
            .trimEnd()
    }

    is EventContentState.Replay -> Application.getInstance().getText(R.string.reply).toString().let { titlePrefix ->
        contentType.comment.commentText.removeFirstMention()
            .safeTruncateText(wordCount = 3, 5).setBold()
            .addTextBefore(titlePrefix)
            .addTextAfter("\n")
            .addTextAfter(
                contentType.replayComment.commentText.removeFirstMention()
                    .safeTruncateText(wordCount = 6, 5)
                    .setBold()
            )
            .trimEnd()
    }
}

/**
 * Prefers the reply comment, which exists only when rCommentID > 0, and otherwise falls back to
 * the parent comment. The result is therefore never null.
 */
fun mEvent.EventExtraData.getDisplayComment(): SimpleCommentUi =
    getServerReplay() ?: getServerParent()

/**
 * Any code outside 1..4, including 0 or a negative value, maps to REPLAY. For example, a type of 7
 * becomes EventType.REPLAY.
 */
fun getEventByType(type: Int): EventType {
    return when (type) {
        1 -> EventType.LIKE
        2 -> EventType.MY_COMMENT
        3 -> EventType.COMMENT
        4 -> EventType.FOLLOW
        else -> EventType.REPLAY
    }
}

/**
 * Uses the event's already-typed event_type. For REPLAY it calls the mEvent overload of
 * getReplayCommentInfo, whose pair holds two non-null comments, so it can be destructured straight
 * into the Replay state.
 */
fun getEventContent(event: mEvent): EventContentState {
    return when (event.event_type) {
        EventType.LIKE -> EventContentState.Like(event.getPostInfo())
        // The parent comment is null when extra_data is null, while the displayed comment always
        // comes from comment_id and comment_text.
        EventType.MY_COMMENT -> EventContentState.Comment(
            event.getPostInfo(),
            event.getParentComment(),
            event.getCommentInfo()
        )

        EventType.COMMENT -> EventContentState.OtherComment(
            event.getPostInfo(),
            event.getParentComment(),
            event.getCommentInfo()
        )

        EventType.FOLLOW -> EventContentState.Follow
        EventType.REPLAY -> event.getReplayCommentInfo().let { (server, serverReplay) ->
            EventContentState.Replay(
                event.getPostInfo(),
                server,
                serverReplay
            )
        }
    }
}

/**
 * Builds content for legacy rows, which carry only a post id and post text. Attributes are empty,
 * the preview is null, and comment fields are placeholders with id -1 and no text. postId is
 * force-unwrapped for every type except FOLLOW, so a null id throws for likes, comments and
 * replies.
 */
fun getEventContentFromOldEvent(
    eventType: EventType,
    postId: Long?,
    postText: String?,
    extra: mEvent.EventExtraData?,
): EventContentState {
    return when (eventType) {
        EventType.LIKE -> EventContentState.Like(
            post = SimplePostUi(
                postId = postId!!,
                postPreview = null,
                textWithAttrs = TextWithAttrs(
                    text = postText.orEmpty(),
                    attrs = emptyList()
                )
            )
        )

        EventType.MY_COMMENT -> EventContentState.Comment(
            post = SimplePostUi(
                postId = postId!!,
                postPreview = null,
                textWithAttrs = TextWithAttrs(
                    text = postText.orEmpty(),
                    attrs = emptyList()
                )
            ),
            parentComment = null,
            SimpleCommentUi(-1, TextWithAttrs("", emptyList()))
        )

        EventType.COMMENT -> EventContentState.OtherComment(
            post = SimplePostUi(
                postId = postId!!,
                postPreview = null,
                textWithAttrs = TextWithAttrs(
                    text = postText.orEmpty(),
                    attrs = emptyList()
                )
            ),
            parentComment = null,
            SimpleCommentUi(-1, TextWithAttrs("", emptyList()))
        )

        EventType.FOLLOW -> EventContentState.Follow
        // The plain let runs even when extra is null, so info can be null. Both comments then fall
        // back to the -1 placeholder, and so does the reply alone when the extra data has
        // rCommentID <= 0.
        EventType.REPLAY -> extra?.getReplayCommentInfo().let { info ->
            val server = info?.first ?: SimpleCommentUi(-1, TextWithAttrs("", emptyList()))
            val serverReplay = info?.second ?: SimpleCommentUi(-1, TextWithAttrs("", emptyList()))
            EventContentState.Replay(
                SimplePostUi(
                    postId = postId!!,
                    postPreview = null,
                    textWithAttrs = TextWithAttrs(
                        text = postText.orEmpty(),
                        attrs = emptyList()
                    )
                ), server, serverReplay
            )
        }
    }
}

/**
 * Joins the localized title for the type with the suffix. The list UI passes the plural suffix,
 * and push notifications pass nothing.
 */
fun getEventTitleNotification(type: EventType, suffix: String): String =
    "${getStringRes(type.resTitleKey)}$suffix"

// Converts the rows of the legacy events table into users and events
internal fun getNewDatabaseEventsModelsFromOldDatabaseCursor(cu: Cursor): Pair<ArrayList<TableUser2>, ArrayList<TableEvent>> {
    val users = arrayListOf<TableUser2>()
    val events = arrayListOf<TableEvent>()
    try {
    // An empty cursor skips the loop, so two empty lists are returned.
    if (cu.count > 0) {
        // Follow rows get synthetic creation times Date(0), Date(1) and so on, one millisecond
        // apart in cursor order. This keeps their relative order, while other rows get the current
        // time further down.
        var date = 0L
        while (cu.moveToNext()) {
            // _id is looked up by name, but the remaining columns are read by fixed positions 1 to
            // 8, so this depends on the legacy table's column order.
            val id = cu.getLong(cu.getColumnIndexOrThrow("_id"))

            val owner_post_id = cu.getLong(1)
            val owner_id = cu.getLong(2)
            val owner_name = cu.getString(3)
            val owner_pic = cu.getString(4)
            val owner_type = cu.getInt(5)
            val post_text = cu.getString(6)
            // A row counts as a follow when column 7 holds 2. Only that flag drives the synthetic
            // date, while the event type itself comes from column 5.
            val isFollow = cu.getInt(7) == 2
            val jsonExtra = cu.getString(8)
            val messageDate = if (isFollow) {
                Date(date++)
            } else {
                null
            }
            val type = getEventByType(owner_type)
            // Malformed extra JSON gives null instead of aborting the migration, and the content
            // builder then falls back to placeholders.
            val extraData = try {
                GsonHolder.gson.fromJson(
                    jsonExtra,
                    mEvent.EventExtraData::class.java
                )
            } catch (e: Exception) {
                null
            }

            // The post id is taken from column 1 if it is positive, then from the extra data's
            // realPostId, then 0. For example, column 1 = 0 and realPostId = 42 yields 42.
            val postId = owner_post_id.takeIf { it > 0 } ?: extraData?.realPostId ?: 0L
            // One user is added per row, so a user with several events appears several times. A
            // null name makes the !! throw, which ends the loop and propagates after the finally
            // block closes the cursor.
            users.add(
                TableUser2(
                    userId = owner_id,
                    userName = owner_name!!,
                    userImage = owner_pic,
                    userBio = null,
                    felling = null,
                    actionType = null,
                    lastStoryId = null,
                    lastStoryTime = null,
                    userColor = null,
                )
            )
            // Migrated events get the current time as seenDate, unlike the server mappers, which
            // store null.
            events.add(
                TableEvent(
                    id = id,
                    createAt = messageDate ?: Date(),
                    type = type,
                    seenDate = Date(),
                    userId = owner_id,
                    postId = postId,
                    contentType = getEventContentFromOldEvent(
                        eventType = type,
                        postId = postId,
                        extra = extraData,
                        postText = post_text,
                    )
                )
            )
        }
    }
    } finally {
        // The cursor is closed here even when it was empty or an exception was thrown inside the loop.
        cu.close()
    }
    return Pair(users, events)
}

/**
 * Returns null when the event has no extra_data. Otherwise it takes the parent id from pCommentID
 * and its text from rCommentMessage.
 */
fun mEvent.getParentComment(): SimpleCommentUi? = extra_data?.let {
    SimpleCommentUi(
        commentId = it.pCommentID,
        commentText = TextWithAttrs(
            text = it.rCommentMessage,
            attrs = it.rCommentMessage_attr?.attrs ?: arrayListOf()
        )
    )
}

/**
 * Same result as getServerParent. It exists under this name for the Cloud content builder.
 */
fun mEvent.EventExtraData.getParentCommentInfo(): SimpleCommentUi = getServerParent()

/**
 * The suffix is added only for more than one user. A count of 0 or 1 gives an empty string.
 */
private fun getPluralSuffix(userCount: Int): String = when {
    userCount > 1 -> getStringRes(R.string.and_other)
    else -> ""
}

/**
 * The preview is the second "||"-separated part of medialist. For example, "a||b||c" gives "b",
 * while "a" has no second part, so the index exception is caught and the whole string "a" is used.
 */
fun mEvent.getPostInfo(): SimplePostUi = SimplePostUi(
    postId = post_id,
    postPreview = try {
        medialist.split("||")[1]
    } catch (e: Exception) {
        medialist
    },
    textWithAttrs = TextWithAttrs(
        text = post_text,
        getAttrFromJson(post_attr)
    )
)

/**
 * Unlike the EventExtraData overload, this version never checks rCommentID, so the reply half is
 * always built from rCommentID and message.
 */
fun mEvent.getReplayCommentInfo(): Pair<SimpleCommentUi, SimpleCommentUi> = Pair(
    first = SimpleCommentUi(
        commentId = extra_data.pCommentID,
        commentText = TextWithAttrs(
            text = extra_data.rCommentMessage,
            attrs = extra_data.rCommentMessage_attr?.attrs ?: arrayListOf()
        )
    ),
    second = SimpleCommentUi(
        commentId = extra_data.rCommentID,
        commentText = TextWithAttrs(
            text = extra_data.message,
            attrs = extra_data.message_attr?.attrs ?: arrayListOf()
        )
    ),
)

fun mEvent.EventExtraData.getServerParent(): SimpleCommentUi = SimpleCommentUi(
    commentId = pCommentID,
    commentText = TextWithAttrs(
        text = rCommentMessage,
        attrs = rCommentMessage_attr?.attrs ?: arrayListOf()
    )
)

/**
 * Returns null when rCommentID is 0 or negative. getDisplayComment and the Cloud REPLAY path use
 * that null to detect a missing reply.
 */
fun mEvent.EventExtraData.getServerReplay(): SimpleCommentUi? =
    if (rCommentID > 0) SimpleCommentUi(
        commentId = rCommentID,
        commentText = TextWithAttrs(
            text = message,
            attrs = message_attr?.attrs ?: arrayListOf()
        )
    ) else null

/**
 * The branch is chosen by userCount, not users.size. For a count of 2, the second user's plain
 * userName is used rather than rtlUserName. For a count of 5, the result is the first name,
 * and_user_too, "4" and other_users. Any count below 1 gives the fixed string.
 */
fun getTitleNotification(
    users: List<SimpleUserUi>,
    userCount: Int,
): String = when {
    userCount == 1 -> users.first().rtlUserName

    userCount == 2 -> "${users[0].rtlUserName} ${
        getStringRes(
            R.string.and_user_too
        )
    } ${users[1].userName}"

    userCount > 2 -> "${users[0].rtlUserName} ${
        getStringRes(
            R.string.and_user_too
        )
    } ${userCount - 1} ${
        getStringRes(
            R.string.other_users
        )
    }"

    else -> "ERROR DEVELOP EventMapper 167"
}

/**
 * Each server event becomes an event row created now with a null seenDate, paired with the user
 * row built from the same event.
 */
fun mEvent.toDataBaseModel(): Pair<TableEvent, TableUser2> = Pair(
    first = TableEvent(
        id = this.id,
        createAt = Date(),
        type = this.event_type,
        seenDate = null,
        userId = this.user_id,
        postId = this.post_id,
        contentType = getEventContent(this),
    ),
    second = TableUser2(
        userId = this.user_id,
        userName = this.username,
        userImage = this.profilePic,
        userBio = this.userBio,
        felling = null,
        actionType = null,
        lastStoryId = null,
        lastStoryTime = null,
        userColor = null,
    )
)

/**
 * Caps display counts: 100 becomes "+99", while 99 stays "99".
 */
fun Int.toDisplay(): String {
    return if (this > 99) "+99" else toString()
}

/**
 * Extra data of 3 characters or fewer, or a null value, is treated as absent and gives null
 * without parsing. Longer values are parsed with a fresh Gson instance.
 */
fun Cloud.toExtraData(): mEvent.EventExtraData? = this.extra_data?.takeIf { it.length > 3 }?.let {
    GsonBuilder().create().fromJson(this.extra_data, mEvent.EventExtraData::class.java)
}

/**
 * Output order is all like groups first, in the order each post first appears (groupBy keeps
 * insertion order), then the non-like events in input order. Like rows whose content is not a Like
 * state fall into one group under a null key.
 */
fun List<Pair<TableEvent, TableUser2>>.toPushNotificationData(): List<NotificationItem> {
    val output: MutableList<NotificationItem> = arrayListOf()

    // Separate Like events
    val likeEvents = this.filter { it.first.type == EventType.LIKE }

    // Group like events by post ID
    val likeGroups = likeEvents.groupBy { event ->
        (event.first.contentType as? EventContentState.Like)?.post?.postId
    }

    // Map each like group to a notification
    likeGroups.forEach { (_, eventsInGroup) ->
        eventsInGroup.toPushNotificationDataLike()?.let(output::add)
    }

    // Map non-like events to notifications
    this.filter { it.first.type != EventType.LIKE }.forEach { event ->
        event.toPushNotificationData()?.let(output::add)
    }

    return output
}

/**
 * A group becomes a single notification whose uuid is the first event's id narrowed to Int, or 1
 * for an empty list. It returns null if the first content is not a Like. The group size is used as
 * the user count, so three likes on one post give a title naming the first user plus 2 others, and
 * the picture comes from the first user.
 */
private fun List<Pair<TableEvent, TableUser2>>.toPushNotificationDataLike(): NotificationItem? {
    val eventId = this.firstOrNull()?.first?.id?.toInt() ?: 1
    val likeContent =
        (this.firstOrNull()?.first?.contentType as? EventContentState.Like) ?: return null
    val users = map { it.second.toSimpleUser() }
    val postTitle = getStringRes(R.string.post_like_push)
    val postContent =
        likeContent.post.textWithAttrs.safeTruncateText(wordCount = 3, 5)
            .setBold(getStringRes(R.string.noText))
    val postDescription = postContent.addTextBefore(postTitle).text

    return NotificationItem(
        NotificationContent(
            body = postDescription,
            title = getTitleNotification(users, this.size),
            intent = NotificationRequest()
                .createIntent(Application.getInstance()),
            uuid = eventId,
            uPicUri = users.first().userImage,
        ),
        NotificationGroup.NotificationManager_Like
    )
}

/**
 * toText yields marker letters c, r, l and f followed by counts. Each call below replaces its
 * letter with a white-tinted icon of its own bounds. Null or empty text returns null, so all-zero
 * counts produce no spannable.
 */
fun List<EventCountByTypeRQ>.toSpannableText(): SpannableString? {
    val textWithList = this.toText()
    val state = textWithList ?: return null
    if (state.isEmpty()) return null
    return SpannableString(state).apply {
        addImageSpan('l',
            Application.getInstance().getDrawableCompat(
                id = R.drawable.ic_like_circle_select,
                tintColor = Application.getInstance().getColorCompat(R.color.white)
            )!!,
            left = 0,
            top = -2.intDpToPx(),
            right = 16.intDpToPx(),
            bottom = 14.intDpToPx(),
        )
        addImageSpan('c',
            Application.getInstance().getDrawableCompat(
                id = R.drawable.ic_comment_select,
                tintColor = Application.getInstance().getColorCompat(R.color.white)
            )!!,
            left = 0,
            top = -1.intDpToPx(),
            right = 16.intDpToPx(),
            bottom = 16.intDpToPx(),
            3.intDpToPx()
        )
        addImageSpan('f',
            Application.getInstance().getDrawableCompat(
                id = R.drawable.ic_flower_circle_select,
                tintColor = Application.getInstance().getColorCompat(R.color.white)
            )!!,
            left = 0.intDpToPx(),
            top = -1.intDpToPx(),
            right = 17.intDpToPx(),
            bottom = 16.intDpToPx(),
        )
        addImageSpan('r',
            Application.getInstance().getDrawableCompat(
                id = R.drawable.ic_reply_circle_select,
                tintColor = Application.getInstance().getColorCompat(R.color.white)
            )!!,
            left = 0.intDpToPx(),
            top = -1.intDpToPx(),
            right = 17.intDpToPx(),
            bottom = 16.intDpToPx(),
        )
    }
}

/**
 * Only the first occurrence of the marker gets a span, and a missing marker leaves the text
 * unchanged. setBounds is required because ImageSpan sizes itself from the drawable's bounds. The
 * span covers exactly the one marker character.
 */
private fun SpannableString.addImageSpan(
    marker: Char,
    drawable: Drawable,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    verticalAlignment: Int = DynamicDrawableSpan.ALIGN_BOTTOM
) {
    val start = indexOf(marker.toString())
    if (start == -1) return
    drawable.setBounds(left, top, right, bottom)
    val span = ImageSpan(drawable, verticalAlignment)
    setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * Counts are summed per marker in the fixed order c, r, l, f, with COMMENT and MY_COMMENT merged
 * into c, and zero totals dropped. For example, comments of 3 and 2 plus 150 likes give "c 5 l
 * +99". A non-empty list whose totals are all zero returns an empty string rather than null.
 */
fun List<EventCountByTypeRQ>.toText(): String? {
    if (this.isEmpty()) return null
    return listOf(
        Pair("c", this.filter {
            setOf(EventType.COMMENT, EventType.MY_COMMENT).contains(
                it.type
            )
        }
            .sumOf { it.count }),
        Pair("r", this.filter { it.type == EventType.REPLAY }.sumOf { it.count }),
        Pair("l", this.filter { it.type == EventType.LIKE }.sumOf { it.count }),
        Pair("f", this.filter { it.type == EventType.FOLLOW }.sumOf { it.count }),
    )
        .filter { it.second > 0 }
        .joinToString(" ") { it.formatCountPair() }
}


/**
 * Formats one pair as marker, space, capped count. For example, ("l", 150) becomes "l +99".
 */
private fun Pair<String, Int>.formatCountPair(): String {
    return "${this.first} ${this.second.toDisplay()}"
}

/**
 * type, users and contentType are force-unwrapped, and users must have at least one entry, so an
 * incomplete EventRQ throws. The list overload below turns that into a null item. user2 is the
 * second user when present, and eventId defaults to -1.
 */
fun EventRQ.toUiModel(): NotificationUi {
    val pluralSuffix = getPluralSuffix(this.userCount)
    val subTitle = getEventTitleNotification(this.type!!, pluralSuffix)
    return NotificationUi(
        eventId = this.eventId ?: -1L,
        user = users!!.first(),
        user2 = users.getOrNull(1),
        title = getTitleNotification(this.users, this.userCount),
        description = getDescriptionNotification(
            contentType = this.contentType!!,
        ),
        eventContent = this.contentType,
        eventTitle = subTitle,
        seenDate = this.seenDate,
    )
}

/**
 * GID must be non-null and numeric, or this throws. The preview uses the same "||" second-part
 * rule as the mEvent version.
 */
fun Cloud.getPostInfo() = SimplePostUi(
    postId = GID!!.toLong(),
    postPreview = try {
        medialist.split("||")[1]
    } catch (e: Exception) {
        medialist
    },
    textWithAttrs = TextWithAttrs(
        text = this.message,
        attrs = this.post_attr?.attrs?.toList() ?: emptyList()
    )
)

/**
 * A failing item becomes null instead of failing the whole list, so the output keeps the input's
 * length and positions. The info log serializes the entire receiving list, not just the failing
 * item.
 */
fun List<EventRQ>.toUiModel(): List<NotificationUi?> = this.map { item ->
    try {
        item.toUiModel()
    } catch (e: Exception) {
        Log.i("TAGabs", GsonHolder.gson.toJson(this))
        Log.e("TAGabs", "toUiModel: ", e)
        null
    }
}

/**
 * The Cloud type code is mapped with getEventByType, so unknown codes become REPLAY. postId is 0
 * when GID is null, but getPostInfo inside getEventContent still requires GID for every type
 * except FOLLOW.
 */
fun Cloud.toDataBaseModel(): Pair<TableEvent, TableUser2> = Pair(
    first = TableEvent(
        id = this.notifId,
        createAt = Date(),
        type = this.type.let { getEventByType(it) },
        seenDate = null,
        userId = UID.toLong(),
        postId = GID?.toLong() ?: 0,
        contentType = getEventContent(event = this, eventType = this.type.let { getEventByType(it) })
    ),
    second = TableUser2(
        userId = UID.toLong(),
        userName = UName,
        userImage = UPic,
        userBio = UBio,
        felling = null,
        actionType = null,
        lastStoryId = null,
        lastStoryTime = null,
        userColor = null,
    )
)

/**
 * The extra data is parsed once and shared by all branches. Comment types need it to be non-null
 * for the displayed comment, while their parent stays optional. REPLAY also needs rCommentID > 0,
 * because the reply half is force-unwrapped.
 */
fun getEventContent(event: Cloud, eventType: EventType): EventContentState {
    val data = event.toExtraData()
    return when (eventType) {
        EventType.LIKE -> EventContentState.Like(event.getPostInfo())
        EventType.MY_COMMENT -> EventContentState.Comment(
            event.getPostInfo(),
            data?.getParentCommentInfo(),
            data!!.getDisplayComment(),
        )
        EventType.COMMENT -> EventContentState.OtherComment(
            event.getPostInfo(),
            data?.getParentCommentInfo(),
            data!!.getDisplayComment(),
        )
        EventType.FOLLOW -> EventContentState.Follow

        EventType.REPLAY -> data!!.getReplayCommentInfo().let { (server, serverReplay) ->
            EventContentState.Replay(
                event.getPostInfo(),
                server,
                serverReplay!!,
            )
        }
    }
}

/**
 * The reply half is null when rCommentID <= 0, which lets callers tell a parent-only payload from
 * a real reply.
 */
fun mEvent.EventExtraData.getReplayCommentInfo(): Pair<SimpleCommentUi, SimpleCommentUi?> = Pair(
    first = getServerParent(),
    second = getServerReplay(),
)

fun List<mEvent>.toDataBaseModel(): List<Pair<TableEvent, TableUser2>> {
    return map { event -> event.toDataBaseModel() }
}

/**
 * Turns one stored event into a push item according to its content state. Comment and OtherComment
 * items name the sender and the comment text, and their reply request sets both parentCommentId
 * and replayCommentId to that comment's id. Replay items instead target the reply's id under the
 * parent. Likes go through the grouped builder with a one-element list, so the title uses a count
 * of 1.
 */
fun Pair<TableEvent, TableUser2>.toPushNotificationData(): NotificationItem? {
    val postTitle = getEventTitleNotification(this.first.type, "")
    val eventId = this.first.id
    return when (val type = this.first.contentType) {
        is EventContentState.Comment -> {
            val postContent =
                type.post.textWithAttrs.safeTruncateText(wordCount = 3, 5)
                    .setBold(getStringRes(R.string.noText))
            // The description is comment_push followed by the bold 3-word post snippet, while the
            // title line is the sender's name and the comment text without its first mention.
            val postDescription = postContent.addTextBefore(getStringRes(R.string.comment_push)).text
            val commentDescription =
                "${this.second.toSimpleUser().rtlUserName} : ${type.comment.commentText.removeFirstMention().text}"
            NotificationItem(
                NotificationMessageReplay(
                    description = postDescription,
                    title = commentDescription,
                    intent = NotificationRequest()
                        .createIntent(Application.getInstance()),
                    id = eventId,
                    pic = this.second.userImage.orEmpty(),
                    data = SendCommentUseCase.Request(
                        commentMessage = "",
                        postId = type.post.postId,
                        parentCommentId = type.comment.commentId,
                        replayCommentId = type.comment.commentId,
                        replayCommentText = type.comment.commentText.text,
                        replayCommentSenderId = this.second.userId,
                        replayCommentSenderName = this.second.userName
                    )
                ),
                NotificationGroup.NotificationManager_Comment
            )

        }

        is EventContentState.Follow -> {
            // Follow notifications put the sender's name and the type title in the description and
            // leave the title empty. userId is carried in the item.
            NotificationItem(
                NotificationMessageFollow(
                    description = "${this.second.toSimpleUser().rtlUserName} $postTitle",
                    title = "",
                    intent = NotificationRequest().createIntent(Application.getInstance()),
                    id = eventId,
                    pic = this.second.userImage.orEmpty(),
                    userId = this.second.userId
                ),
                NotificationGroup.NotificationManager_Follow
            )
        }

        is EventContentState.OtherComment -> {
            // Same layout as the Comment branch, except the post snippet is prefixed with the
            // comment string rather than comment_push.
            val postContent =
                type.post.textWithAttrs
                    .safeTruncateText(wordCount = 3, 5).setBold(getStringRes(R.string.noText))
                    .addTextBefore(Application.getInstance().getText(R.string.comment).toString())
                    .text

            val commentDescription =
                "${this.second.toSimpleUser().rtlUserName} : ${type.comment.commentText.removeFirstMention().text}"

            NotificationItem(
                NotificationMessageReplay(
                    description = postContent,
                    title = commentDescription,
                    intent = NotificationRequest().createIntent(Application.getInstance()),
                    id = eventId,
                    pic = this.second.userImage.orEmpty(),
                    data = SendCommentUseCase.Request(
                        commentMessage = "",
                        postId = type.post.postId,
                        parentCommentId = type.comment.commentId,
                        replayCommentId = type.comment.commentId,
                        replayCommentText = type.comment.commentText.text,
                        replayCommentSenderId = this.second.userId,
                        replayCommentSenderName = this.second.userName
                    )
                ),
                NotificationGroup.NotificationManager_Comment
            )
        }

        is EventContentState.Replay -> {
            // For replies, the description quotes the 3-word snippet of the parent comment,
            // prefixed with reply_push.
            val commentDescription =
                type.comment.commentText.removeFirstMention()
                    .safeTruncateText(wordCount = 3, 5).setBold()
                    .addTextBefore(Application.getInstance().getText(R.string.reply_push).toString())
                    .text
            // The title shows the sender's name and the full reply text, with its first mention
            // removed and no truncation.
            val postDescription =
                "${this.second.toSimpleUser().rtlUserName} : ${type.replayComment.commentText.removeFirstMention().text}"
            NotificationItem(
                NotificationMessageReplay(
                    description = commentDescription,
                    title = postDescription,
                    intent = NotificationRequest().createIntent(Application.getInstance()),
                    id = eventId,
                    pic = this.second.userImage.orEmpty(),
                    data = SendCommentUseCase.Request(
                        commentMessage = "",
                        postId = type.post.postId,
                        parentCommentId = type.comment.commentId,
                        replayCommentId = type.replayComment.commentId,
                        replayCommentText = type.replayComment.commentText.text,
                        replayCommentSenderId = this.second.userId,
                        replayCommentSenderName = this.second.userName
                    )
                ),
                NotificationGroup.NotificationManager_Comment
            )
        }

        is EventContentState.Like -> listOf(this).toPushNotificationDataLike()
        else -> null
    }
}
