/*
 * Reads, counts, inserts and deletes rows of the comment table for a post and its reply threads.
 * Most methods fetch the connection from Database.instance and give back an empty list, zero,
 * false, null or nothing when it is absent. Otherwise they hand the work to TableCommentQueries
 * with a where clause built from numeric ids. Deleting one comment goes through delete, which
 * removes its replies in the same transaction and then tells BackupActions. A single shared
 * instance is reached through get.
 */
package ir.melvono.baham.data.database.entity.comment

import ir.melvono.baham.data.database.Database
import ir.melvono.baham.data.database.SQLiteException
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.data.database.entity.comment.generated.TableCommentQueries
import ir.melvono.baham.model.MessageReactions
import app.api.GsonHolder
import app.database.rangesync.BackupRangeTable
import app.database.live.BackupActions

/**
 * DAO for comments, delegates to [TableCommentQueries].
 */
class CommentDao : BackupRangeTable<TableComment, IdentityComment>(
    TableComment::class,
    IdentityComment::class
) {

    @Throws(SQLiteException::class)
    fun getCommentsByPost(postId: Long): List<TableComment> {
        val db = Database.instance.getDatabase() ?: return emptyList()
        // postId is a Long, so the clause text holds only digits; for example, postId 42 gives
        // postId = 42.
        return TableCommentQueries.selectWhere(db, "postId = $postId")
    }

    @Throws(SQLiteException::class)
    fun getReplies(postId: Long, parentId: Long): List<TableComment> {
        val db = Database.instance.getDatabase() ?: return emptyList()
        // Only direct replies match: rows whose parent id equals the given parent within the same
        // post.
        return TableCommentQueries.selectWhere(db, "postId = $postId AND parentId = $parentId")
    }

    @Throws(SQLiteException::class)
    fun countComments(): Int {
        val db = Database.instance.getDatabase() ?: return 0
        return TableCommentQueries.count(db)
    }

    @Throws(SQLiteException::class)
    fun countCommentsByPost(postId: Long): Int {
        val db = Database.instance.getDatabase() ?: return 0
        return TableCommentQueries.countWhere(db, "postId = $postId")
    }

    @Throws(SQLiteException::class)
    fun commentExists(commentId: Long): Boolean {
        val db = Database.instance.getDatabase() ?: return false
        return TableCommentQueries.exists(db, commentId)
    }

    fun getCommentById(commentId: Long): TableComment? {
        val db = Database.instance.getDatabase() ?: return null
        return TableCommentQueries.selectById(db, commentId)
    }

    fun getAllComments(): List<TableComment> {
        val db = Database.instance.getDatabase() ?: return emptyList()
        return TableCommentQueries.selectAll(db)
    }

    fun insertComment(comment: TableComment) {
        val db = Database.instance.getDatabase() ?: return
        TableCommentQueries.insertWithConflict(db, comment, 5)
    }

    fun insertComments(comments: List<TableComment>) {
        val db = Database.instance.getDatabase() ?: return
        TableCommentQueries.insertAll(db, comments, 5)
    }

    suspend fun deleteAllComments(postedId: String) {
        // Suspends until Database reports ready, so the connection lookup below happens only after
        // that point.
        Database.instance.awaitReady()
        val db = Database.instance.getDatabase() ?: return
        // Only a numeric id is written into the SQL text
        val postId = postedId.trim().toLongOrNull() ?: return
        try {
            db.beginTransaction()
            db.executeFast("DELETE FROM comment WHERE postId = $postId").dispose()
        } catch (_: Exception) {
        } finally {
            db.commitTransaction()
        }
    }

    fun deleteCommentById(commentId: Long) {
        val db = Database.instance.getDatabase() ?: return
        TableCommentQueries.deleteByTableId(db, commentId)
    }

    @Throws(SQLiteException::class)
    suspend fun removeComment(id: Long, filter: Filter<TableComment, IdentityComment>) {
        val comment = getItem(id) ?: return
        delete(comment)
    }

    suspend fun updateByReactionComment(commentId: Long, reactions: MessageReactions) {
        // Single quotes in the JSON are doubled, which is how SQL writes a quote inside a string
        // literal.
        val json = GsonHolder.gson.toJson(reactions)!!.replace("'", "''")
        updateFieldById(commentId, "reaction", json)
    }

    /** Deletes a comment and its replies by cascading filter. */
    @Throws(SQLiteException::class)
    override suspend fun delete(comment: TableComment) {
        // Removes the row, and if replayCount is above zero also deletes the replies through a
        // filter on this post with this comment as parent, all in one transaction. Any failure
        // rolls the transaction back and is rethrown, so notification happens only after a
        // successful commit.
        val db = Database.instance.getDatabase() ?: return
        try {
            db.beginTransaction()
            TableCommentQueries.deleteByTableId(db, comment.commentId)
            if (comment.replayCount > 0) {
                val identity = IdentityComment(postId = comment.postId, parentId = comment.commentId)
                val filter = Filter.Builder(TableComment::class, identity).build()
                delete(filter)
            }
        } catch (ex: Exception) {
            db.rollbackTransaction(); throw ex
        }
        try {
            db.commitTransaction()
        } catch (ex: Exception) {
            db.rollbackTransaction(); throw ex
        }
        // the comment lists showing it drop it
        BackupActions.notifyItemDeleted(comment)
    }

    companion object {
        private var instance: CommentDao? = null
        /**
         * Creates the instance on the first call and returns that same one afterwards.
         */
        fun get(): CommentDao {
            if (instance == null) instance = CommentDao()
            return instance!!
        }
    }
}
