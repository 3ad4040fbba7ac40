/*
 * Keeps comments in a local table in step with the server through BaseRepository's overrides.
 * Pages and updates are fetched with ApiService.getComments, and each RemoteComment is turned into
 * a TableComment using the filter's IdentityComment. Each loaded page's writers are stored as
 * users. Removal edits the local rows through dao.removeComment, while the server-side delete runs
 * through syncComment and sendComment. A new comment is sent first, then rebuilt from the server's
 * reply and inserted locally. A reaction change is sent, and on any failure the row's old reaction
 * is put back.
 */
package comment.repository

import app.api.ApiService
import app.api.GsonHolder
import app.api.TextHolder
import app.database.rangesync.BackupRangeTable
import comment.AddCommentResponse
import app.comments.toTableComment
import app.config.DataRequest
import app.helpers.UserSession
import app.database.live.BackupActions
import comment.RemoteComment
import errors.ApiException2
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.base.TableBackup
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.data.database.entity.comment.CommentDao
import ir.melvono.baham.data.database.entity.comment.IdentityComment
import ir.melvono.baham.data.database.entity.comment.TableComment
import ir.melvono.baham.data.database.entity.user.TableUser2
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.model.Reaction
import ir.melvono.baham.ui.comment.domin.model.CommentUi
import kotlinx.coroutines.Dispatchers
import partition.AdapterItem
import app.sync.BaseRepository
import remote.TableRequest
import ir.melvono.baham.data.database.entity.user.UserDao

class CommentRepository : BaseRepository(Dispatchers.IO) {
    /**
     * The same DAO also serves as the range table that rangeDao exposes.
     */
    val dao: CommentDao = CommentDao.get()

    /**
     * The cast only changes the declared generic type and is not checked at run time because of
     * type erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override val rangeDao: BackupRangeTable<TableBackup, *>
        get() = dao as BackupRangeTable<TableBackup, *>

    /**
     * A null postId throws before any conversion, while parentId is passed on as it is.
     */
    fun toTableComment(remoteData: RemoteComment, identity: IdentityComment): TableComment {
        val pId = (identity.postId ?: throw Exception("PostId is null"))
        return remoteData.toTableComment(pId, identity.parentId)
    }

    /**
     * Both casts expect a comment request and a comment identity; any other type throws
     * ClassCastException.
     */
    override fun toBackup(request: TableRequest, identity: Identity<*>): TableBackup {
        return toTableComment(request as RemoteComment, identity as IdentityComment)
    }

    /**
     * Any AdapterItem that is not a CommentUi throws ClassCastException here.
     */
    @Throws(SQLiteException::class)
    suspend fun deleteComment(item: AdapterItem, filter: Filter<TableComment, IdentityComment>) {
        removeComment(item as CommentUi, filter)
    }

    @Throws(SQLiteException::class)
    suspend fun removeComment(item: CommentUi, filter: Filter<TableComment, IdentityComment>) {
        // The row is matched by the UI item's getId() within the filter.
        dao.removeComment(item.getId(), filter)
    }

    @Throws(ApiException2::class)
    suspend fun syncComment(item: AdapterItem) {
        sendComment(item as CommentUi)
    }

    @Throws(ApiException2::class)
    suspend fun sendComment(item: CommentUi) {
        // Deletes the comment on the server by its id and owner id, flagged as a reply when it has
        // a parent.
        val result = ApiService.deleteComment(
            item.id.toString(), item.ownerId.toString(),
            "ok", item.hasParent
        ).executeSuspend()
        // A result with isChecked set is treated as a failure, and its text becomes the exception
        // message.
        if (result.isChecked) throw ApiException2(result.text)
    }

    /** A comment the server still has is deleted there first ([refreshSortRange]), then here. */
    @Suppress("UNCHECKED_CAST")
    override suspend fun fetchRangeData(item: AdapterItem, filter: Filter<*, *>) =
        deleteComment(item, filter as Filter<TableComment, IdentityComment>)

    /**
     * Runs the server-side delete for the item through syncComment and sendComment.
     */
    override suspend fun refreshSortRange(item: AdapterItem) = syncComment(item)

    override suspend fun fetchRemotePages(request: DataRequest): ArrayList<TableRequest> {
        // A missing body, content or comment list gives an empty list, so no users are stored and
        // nothing is returned.
        val result =
            (ApiService.getComments(request).executeSuspend().value as comment.DataDto?)?.content?.comments ?: ArrayList()
        storeOwners(result)
        return ArrayList(result)
    }

    /** Stores the writers of [comments] among the known users, whom a comment's row names. */
    private suspend fun storeOwners(comments: List<RemoteComment>) {
        // Each writer becomes a user row with id, name, picture and comment color, with the five
        // middle fields left null; a writer with several comments on the page gives several rows.
        val users = comments.map {
            TableUser2(
                it.ownerId, it.ownerName, it.ownerPic,
                null, null, null, null, null,
                it.commentColor
            )
        }
        UserDao.get().insertUsers(users).executeSuspend()
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun fetchUpdates(
        identity: Filter<*, *>,
        lastId: Long,
        page: Long,
        pageSize: Long
    ): ArrayList<TableRequest> {
        // Unlike fetchRemotePages, this does not store the writers of these comments.
        val it = ApiService.getComments(identity as Filter<TableComment, IdentityComment>, page, pageSize, lastId).executeSuspend().value as comment.DataDto?
        return ArrayList(it?.content?.comments ?:ArrayList())
    }

    suspend fun createComment(
        comment: String,
        planetSticker: String,
        attr: String,
        partition: IdentityComment,
        reply: CommentUi?
    ): TableComment {
        // Both ids are sent through toString(), so a null one is sent as the text "null".
        val id = partition.postId
        val pId = partition.parentId
        // With no reply, the replied-to id is sent as "0" and the reply text as null.
        val result = ApiService.sendComment(
            comment, id.toString(), attr, pId.toString(),
            (reply?.commentId ?: 0L).toString(),
            pId.toString(),
            reply?.text?.text,
            planetSticker
        ).executeSuspend()
        if (result.isChecked) throw ApiException2(result.text)
        // The !! throws NullPointerException if the reply text parses to null.
        val data = GsonHolder.gson.fromJson(result.text, AddCommentResponse::class.java)!!.comment
        // Built from the server's id and messageId plus the session user; the color is set only
        // while isEnabledFlag is on, and the last field is messageId + 1, e.g. 41 for messageId
        // 40.
        val it = RemoteComment(
            data.id, comment, data.messageId,
            UserSession.userName, UserSession.userIdValue, UserSession.accessToken,
            if (UserSession.isEnabledFlag) "DAA520" else null,
            1, attr, 0, planetSticker, null, null, 0,
            data.messageId + 1L
        )
        // The writer (this user, who may not be among the known users yet) is stored as a loaded page's writers are.
        storeOwners(listOf(it))
        val remoteData = toTableComment(it,partition)
        // The row is inserted only after the server accepted the comment, so a failed send leaves
        // the table unchanged.
        dao.insert(remoteData, 5)
        return remoteData
    }

    suspend fun toggleReaction(item: CommentUi, reaction: Reaction, filter: Filter<TableComment, IdentityComment>) {
        // With no local row nothing is sent; tbl keeps the reaction as it was before this call,
        // for the rollback below.
        val tbl = dao.getItem(item.getId()) ?: return
        try {
            val result = xg.ApiService.SendReactionCoroutine(
                AreaType.Comments,
                (filter.identity as IdentityComment).postId.toString(),
                if (reaction.chosen) reaction.reaction else "",
                tbl.commentId.toString()
            ).run() as TextHolder
            if (result.isChecked) throw ApiException2(result.text)
        } catch (e: Exception) {
            // Puts the previous reaction back, looking the row up again by the same id as the
            // first lookup; the failure is reported in every case.
            val current = dao.getItem(item.getId())
            if (current != null) {
                dao.updateByReactionComment(current.commentId, tbl.reaction)
            }
            throw (e)
        }
    }
    /**
     * The instance is created on the first call and reused afterwards.
     */
    companion object Instance {
        private var instance: CommentRepository? = null
        fun getInstance(): CommentRepository {
            if (instance == null) instance = CommentRepository()
            return instance!!
        }
    }
}
