/*
 * Gson model for one comment as served remotely, with JSON keys mapped by SerializedName and
 * replies nested recursively in children. It implements TableRequest by deriving visibility from
 * the active flag, timestamps from the creation and update times, and the sort key from the
 * comment id. Equality and hashing cover all fifteen constructor properties, so two comments that
 * differ only in a nested reply or reaction are unequal.
 */
package comment

import com.google.gson.annotations.SerializedName
import remote.TableRequest
import ir.melvono.baham.model.Reaction

class RemoteComment(
    @SerializedName("CMID") val commentId: Long,
    @SerializedName("CMText") val commentText: String?,
    @SerializedName("CMTime") val createAt: Long,
    @SerializedName("CMOwnerName") val ownerName: String,
    @SerializedName("CMOwnerID") val ownerId: Long,
    @SerializedName("CMOwnerPic") val ownerPic: String?,
    @SerializedName("CMColor") val commentColor: String?,
    @SerializedName("CActive") val isActive: Int,
    @SerializedName("CSticker") val sticker: String?,
    @SerializedName("Reply_count") val childCount: Int,
    @SerializedName("message_attr") val messageAttr: String,
    @SerializedName("Childs") val children: ArrayList<RemoteComment>?,
    @SerializedName("reactions") val reactions: ArrayList<Reaction>?,
    @SerializedName("RowNumber") val childIndex: Int?,
    @SerializedName("updated_at") val updateAt: Long?
): TableRequest {

    /**
     * Only an active value of exactly 0 hides the comment; any other number, including negatives,
     * counts as visible.
     */
    override fun isHidden(): Boolean = isActive == 0

    override fun createAt(): Long = createAt
    /**
     * Without updated_at the update time is one past creation, so it is always later than
     * creation: createAt 1000 with no updated_at gives 1001. A present updated_at is returned
     * unchanged, even when it is not later.
     */
    override fun updateAt(): Long = updateAt?:createAt+1
    /**
     * Comments sort by their numeric id, not by time.
     */
    override fun sortId(): Long = commentId

    /**
     * children and reactions are compared as lists, element by element in order, so this recurses
     * through every reply level.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteComment) return false

        if (commentId != other.commentId) return false
        if (commentText != other.commentText) return false
        if (createAt != other.createAt) return false
        if (ownerName != other.ownerName) return false
        if (ownerId != other.ownerId) return false
        if (ownerPic != other.ownerPic) return false
        if (commentColor != other.commentColor) return false
        if (isActive != other.isActive) return false
        if (sticker != other.sticker) return false
        if (childCount != other.childCount) return false
        if (messageAttr != other.messageAttr) return false
        if (children != other.children) return false
        if (reactions != other.reactions) return false
        if (childIndex != other.childIndex) return false
        if (updateAt != other.updateAt) return false

        return true
    }

    /**
     * Uses the same fields as equals, keeping equal comments on equal hashes. Nullable fields add
     * 0 when null, and the Int fields isActive and childCount are added directly.
     */
    override fun hashCode(): Int {
        var result = commentId.hashCode()
        result = 31 * result + (commentText?.hashCode() ?: 0)
        result = 31 * result + createAt.hashCode()
        result = 31 * result + ownerName.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + (ownerPic?.hashCode() ?: 0)
        result = 31 * result + (commentColor?.hashCode() ?: 0)
        result = 31 * result + isActive
        result = 31 * result + (sticker?.hashCode() ?: 0)
        result = 31 * result + childCount
        result = 31 * result + messageAttr.hashCode()
        result = 31 * result + (children?.hashCode() ?: 0)
        result = 31 * result + (reactions?.hashCode() ?: 0)
        result = 31 * result + (childIndex?.hashCode() ?: 0)
        result = 31 * result + (updateAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RemoteComment(commentId=$commentId, commentText=$commentText, createAt=$createAt, ownerName=$ownerName, ownerId=$ownerId, ownerPic=$ownerPic, commentColor=$commentColor, isActive=$isActive, sticker=$sticker, childCount=$childCount, messageAttr=$messageAttr, children=$children, reactions=$reactions, childIndex=$childIndex, updateAt=$updateAt)"
    }

}
