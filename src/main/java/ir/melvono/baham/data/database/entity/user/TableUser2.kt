/*
 * Maps each row of the user table to an immutable record, binding every property to a named,
 * positioned column with id as primary key. The BaseTable hooks hand that same user id back as
 * both item id and sort key.
 */
package ir.melvono.baham.data.database.entity.user

import ir.melvono.baham.data.database.base.BaseTable
import ir.melvono.baham.data.database.dao.filter.Identity
import ir.melvono.baham.data.database.orm.annotation.Column
import ir.melvono.baham.data.database.orm.annotation.Table
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType

/**
 * The table's id attribute names the same id column that userId maps to as its primary key.
 */
@Table(id = "id", name = "user")
data class TableUser2(
    @Column(name = "id", index = 0, primaryKey = true)
    val userId:Long,
    @Column(name = "user_name", index = 1)

    val userName: String,
    @Column(name = "user_image", index = 2)
    val userImage: String?,
    @Column(name = "user_bio",index = 3)

    val userBio: String?,
    @Column(name = "felling",index = 4)
    val felling: String?,

    @Column(name = "action_type",index = 5)
       val actionType: ActionType?,
    @Column(name = "last_story_id",index = 6)
    val lastStoryId: Long?,
    @Column(name = "last_story_time",index = 7)
    val lastStoryTime: Long?,

    @Column(name = "color",index = 8)
    val userColor: String?

    ):BaseTable{
override fun itemId(): Long {
    return userId
}


    override fun getIdentity(): Identity<*> = TODO("Not yet implemented")

    /**
     * Sorting by this key orders rows by user id alone, so rows with ids 7 and 12 compare as 7 and
     * 12 whatever their names or story times.
     */
    override fun sortId(): Long {
        return userId
    }

}
