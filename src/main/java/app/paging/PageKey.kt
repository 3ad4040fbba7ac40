/*
 * Models a load-more row that is itself an adapter item and carries the paging state for its next
 * request. Factory.create makes an initial key with a negated sortId. advanceWith derives the key
 * that remains after a page arrives. toNextKey and mergeWith rebuild loaders when neighbouring
 * rows move, and toQuery turns the state into a data request.
 */
package app.paging

import app.config.PagingRequest
import app.config.toDataRequest
import ir.melvono.baham.data.database.dao.filter.Filter
import ir.melvono.baham.ui.base.partiotion.DirectionRequest
import partition.AdapterItem
import partition.PartitionStateViewType

data class PageKey(
    override val sortId: Long,
    val parentId: Any,
    val fallbackSortId: Long,
    var lastId: Long?,
    var cursor: Any?,
    val remindLoadCount: Int,
    val pageSize: Int,
    var directionRequest: DirectionRequest,
    var open: Boolean,
) : AdapterItem {

    /**
     * PagingUpdater sets this around a request. It is declared outside the constructor, so equals
     * and hashCode leave it out.
     */
    var loading = false


    /**
     * A sortId of 0 marks keys from toNextKey or mergeWith: their key is lastId, or fallbackSortId
     * when lastId is null, followed by the text of directionRequest. Any other key uses sortId, so
     * create(42, p) is keyed "-42".
     */
    override val key: String
        get() = if (sortId == 0L) "" + (lastId ?: fallbackSortId) + directionRequest else sortId.toString()

    /**
     * A negative sortId is negated, so create(42, p) sorts under "42". A sortId of 0 sorts under
     * fallbackSortId.
     */
    override val sortKey: String
        get() = (if (sortId == 0L) fallbackSortId else if (sortId < 0) -sortId else sortId).toString()
    /**
     * The id includes cursor, so advancing a key to a new cursor changes its id even when key
     * stays the same.
     */
    override val id: String get() = "$sortId-$parentId-$cursor-${directionRequest}"
    override val priority: Int get() = Int.MAX_VALUE
    /** The row type CommentAdapter shows as "load more". */
    override val typeId: Int get() = 10

    /**
     * Builds a fresh AFTER loader for the same parent, with lastId and cursor cleared and both
     * counts kept.
     */
    fun toNextKey(): PageKey = PageKey(
        0L, parentId, fallbackSortId, lastId = null, cursor = null,
        remindLoadCount, pageSize, DirectionRequest.AFTER, false
    )

    /**
     * Only direction, lastId, cursor and the remaining count go into the PagingRequest; pageSize
     * is not sent.
     */
    fun toQuery(filter: Filter<*, *>) = filter.toDataRequest(PagingRequest(directionRequest, lastId, cursor, remindLoadCount))

    companion object Factory {
        fun create(sortId: Long, parentId: Any): PageKey {
            return PageKey(
                sortId = -sortId,
                parentId = parentId,
                fallbackSortId = sortId,
                lastId = null,
                cursor = null,
                remindLoadCount = 0,
                pageSize = 0,
                directionRequest = DirectionRequest.LAST,
                open = true
            )
        }
    }

    /**
     * Remaining counts and page sizes are added, e.g. 5 and 3 give 8, in a new AFTER loader that
     * starts with no cursor.
     */
    fun mergeWith(beforeLoader: PageKey): PageKey {
        return PageKey(
            0, parentId, fallbackSortId, null, null,
            remindLoadCount + beforeLoader.remindLoadCount,
            pageSize + beforeLoader.pageSize,
            DirectionRequest.AFTER,
            false,
        )
    }

    /**
     * For AFTER keys the new cursor and lastId come from the page's first row, otherwise from its
     * last row. A null list resets the remaining count to pageSize. Otherwise the rows are
     * subtracted, e.g. 10 minus 4 leaves 6 with open false, while 10 rows leave 0 with open true.
     */
    fun advanceWith(list: List<PartitionStateViewType>?): PageKey {
        val first = list?.firstOrNull()
        val last = list?.lastOrNull()

        val cursor = if (this.directionRequest.isAfter() == true) first?.dataId else last?.dataId
        val lastId = if (this.directionRequest.isAfter() == true) first?.dataSortId else last?.dataSortId
        val req = if (list == null) pageSize
        else remindLoadCount - list.size

        return PageKey(
            sortId, parentId, fallbackSortId, lastId, cursor,
            req,
            pageSize,
            this.directionRequest,
            open = req <= 0
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageKey) return false

        if (sortId != other.sortId) return false
        if (parentId != other.parentId) return false
        if (fallbackSortId != other.fallbackSortId) return false
        if (lastId != other.lastId) return false
        if (cursor != other.cursor) return false
        if (remindLoadCount != other.remindLoadCount) return false
        if (pageSize != other.pageSize) return false
        if (directionRequest != other.directionRequest) return false
        if (open != other.open) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sortId.hashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + fallbackSortId.hashCode()
        result = 31 * result + (lastId?.hashCode() ?: 0)
        result = 31 * result + (cursor?.hashCode() ?: 0)
        result = 31 * result + remindLoadCount
        result = 31 * result + pageSize
        result = 31 * result + directionRequest.hashCode()
        result = 31 * result + open.hashCode()
        return result
    }

    override fun toString(): String =
        "sortID $sortId parentId $parentId isOpen $open remindLoadCount $remindLoadCount"
}
