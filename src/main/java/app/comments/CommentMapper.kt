/*
 * Turns server comments into stored TableComment rows, and then into the flat list of
 * PartitionStateViewType rows that a comment list shows. toTableComment keeps only the first
 * nested child and links it to its parent by commentId. toCommentItems then expands each comment
 * into its own row plus paging keys. When no child is stored, one key loads all replies. When a
 * child is stored, keys before and after it surround it. Comments with replies end with a
 * placeholder key from PageKey.Factory.
 */
package app.comments

import app.paging.PageKey
import partition.AdapterItem
import partition.PartitionStateViewType
import ir.melvono.baham.data.database.base.ParentChildItem
import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.model.CustomAttr
import ir.melvono.baham.model.MessageAttrs
import ir.melvono.baham.model.MessageReactions
import ir.melvono.baham.tools.MessageTextChecker
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs
import ir.melvono.baham.share.Public_Function
import app.api.GsonHolder
import comment.RemoteComment

/* ------------------------------------------------------------------ */
/*  Remote → Domain mappers                                           */
/* ------------------------------------------------------------------ */

fun RemoteComment.toTextWithAttrs(): TextWithAttrs? {
    // Parse failures and a missing or null attrs array both give an empty list, so a comment with
    // bad attribute JSON still keeps its text.
    val attrs: List<CustomAttr> = try {
        GsonHolder.gson
            .fromJson(messageAttr, MessageAttrs::class.java)
            ?.attrs?.toList() ?: listOf()
    } catch (e: Exception) {
        listOf()
    }
    // Without commentText the whole text object is dropped, attributes included.
    return if(commentText!=null) TextWithAttrs(commentText, attrs) else null
}

fun RemoteComment.toTableComment(roomId: Long, parentId: Long?): TableComment {
    // A missing updateAt becomes createAt + 1, so 1000 gives 1001. A missing parent is stored as
    // 0, which toCommentUi turns back into null.
    val tableComment = TableComment(
        commentId          = commentId,
        text               = toTextWithAttrs(),
        postId             = roomId,
        userId             = ownerId,
        createAt           = createAt,
        updateAt           = updateAt ?: (createAt + 1),
        sticker            = sticker,
        replayCount        = childCount,
        parentID           = parentId ?: 0,
        reaction           = MessageReactions().apply {
            // Reactions are copied only when present; otherwise the new MessageReactions keeps its
            // default results.
            reactions?.let { reactionUi ->
                results = reactionUi
            }
        }
    )

    // Only the first child is kept. It is mapped recursively with this comment's commentId as its
    // parent, and its childIndex is copied up for pagingAround.
    children?.let {
        if(it.isNotEmpty() && it[0]!=null) {
            tableComment.child =  it[0]!!.toTableComment(roomId, commentId)
            tableComment.childIndex =  it[0]!!.childIndex
        }
    }

    return tableComment
}

/* ------------------------------------------------------------------ */
/*  Domain → AdapterItem builders                                      */
/* ------------------------------------------------------------------ */

fun ParentChildItem.rootPaging(): List<PartitionStateViewType> {
    // With no stored child, one AFTER key with no cursor asks for all childCount replies from the
    // start, so 4 replies give pageSize 4 and remindLoadCount 4.
    val forward = PageKey(
        sortId = 0,
        parentId = id,
        fallbackSortId = sortId,
        lastId = null,
        cursor = null,
        remindLoadCount = childCount,
        pageSize = childCount,
        directionRequest = DirectionRequest.AFTER,
        open = false,

    )

    val placeholder = PartitionStateViewType.DataState(
        PageKey.Factory.create(sortId, id)
    )

     return listOf(PartitionStateViewType.DataState(forward), placeholder )
}

/**
 * selfPosition is treated as one-based. With childCount 5 and selfPosition 3, before is 2 and
 * remaining is 2, so a BEFORE key and an AFTER key sit around the child, both anchored at its id
 * and sortId.
 */
fun ParentChildItem.pagingAround(
    self: AdapterItem,
    selfPosition: Int
): List<PartitionStateViewType> {

    // Items before the shown child and items after it
    val before = selfPosition - 1
    val remaining = childCount - selfPosition

    val back = PageKey(
        sortId = 0,
        parentId = id,
        fallbackSortId = sortId,
        cursor = self.id,
        lastId = self.sortId,
        pageSize = before,
        remindLoadCount = before,
        directionRequest = DirectionRequest.BEFORE,
        open = false,
    )

    val forward = PageKey(
        sortId = 0,
        parentId = id,
        fallbackSortId = sortId,
        cursor = self.id,
        lastId = self.sortId,
        pageSize = remaining,
        remindLoadCount = remaining,
        directionRequest = DirectionRequest.AFTER,
        open = false,
    )

    val backState = PartitionStateViewType.DataState(back)
    val selfState = PartitionStateViewType.DataState(self)
    val forwardState = PartitionStateViewType.DataState(forward)
    val placeholder = PartitionStateViewType.DataState(
        PageKey.Factory.create(sortId, id)
    )

    // Empty sides are skipped: selfPosition 1 yields no BEFORE key, and selfPosition equal to
    // childCount yields no AFTER key. The placeholder always closes the group.
    return buildList {
        if (before > 0) add(backState)
        add(selfState)
        if (remaining > 0) add(forwardState)
        add(placeholder)
    }
}

/**
 * createAt is multiplied by 1000 before PrettyTime, so it is held in seconds. A parentID of 0 maps
 * to null, and a null or empty sticker marks a text comment.
 */
fun TableComment.toCommentUi(): CommentUi = CommentUi(
    commentId = commentId,
    text = text?.convertMentionToBlueAttr(),
    date = Public_Function.PrettyTime(createAt * 1000),
    sticker = sticker,
    replayCount = replayCount,
    parentId = parentID.takeIf { it > 0 },
    ownerId = userId,
    reaction = reaction,
    isTextComment = sticker.isNullOrEmpty(),
    isSingleEmoji = MessageTextChecker.isEmoji(text?.text)
)

/**
 * The comment row always comes first; paging rows are added only when replayCount is positive.
 */
fun TableComment.toCommentItems(): List<PartitionStateViewType> =
    if(replayCount>0){
        val commentUi = PartitionStateViewType.DataState(toCommentUi())

        val paging = if (child != null) {
            // childIndex must be set whenever child is, as toTableComment does; otherwise the !!
            // throws.
            pagingAround(child!!.toCommentUi(), childIndex!!)
        } else {
            rootPaging()
        }
        listOf(commentUi) + paging
    }
    else{
        listOf(PartitionStateViewType.DataState(toCommentUi()))
    }

fun List<TableComment>.toCommentItemsList(): List<PartitionStateViewType> =
   buildList {
       // Rows stay in input order, each comment directly followed by its own paging rows.
       for (item in this@toCommentItemsList){
           addAll(item.toCommentItems())
       }
   }
