/*
 * Column name constants only; COLUMN_NAME holds "emojies" and COLUMN_OWNER_ID holds "text".
 */
package ir.melvono.baham.data.database.entity

object TableSearchEmoji {
    const val COLUMN_EMOJI = "emoji"
    const val COLUMN_NAME = "emojies"
    const val COLUMN_OWNER_ID = "text"
}
