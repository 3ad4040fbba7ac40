/*
 * Builds the list of jpg picture items in one private, group or channel conversation and finds
 * where a given picture sits in that list. The type picks the table, owner column, picture column
 * and sort order. Rows are then read in that order and turned into items by the matching
 * ChatRepository method. The result pairs the list with the index of the target picture.
 */
package app.database

import android.net.Uri
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ConversationType
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.utils.AppUtils2
import kotlinx.coroutines.coroutineScope
import java.util.ArrayList

internal class LoadMediaPagesAction(
    private val type: ConversationType,
    private val ownerId: String,
    private val repo: ChatRepository,
    private val extraKey: String,
    private val targetPic: String,
) {

    suspend operator fun invoke() = coroutineScope {

        // Holds whatever the repository's picture builders return, which is why the element type
        // is Any.
        val list = ArrayList<Any>()
        // Stays null until a row's picture equals targetPic.
        var imagePosition: Int? = null

        val uri: Uri
        val selection: String
        val args: Array<String>
        val sort: String
        // Any type other than PV or Group is read from the channel table and sorted by Time.
        when (type) {
            ConversationType.PV -> {
                uri = BahamContentProvider.privateMessageUri
                // The SQL LIKE only pre-filters the rows; each row must also pass the extension
                // check in the loop below.
                selection = "MessageOwnerID=? AND MessagePic LIKE '%.jpg'"
                args = arrayOf(ownerId)
                sort = "JokeOrder"
            }

            ConversationType.Group -> {
                uri = BahamContentProvider.groupMsgUri
                selection = "GroupID=? AND Pic LIKE '%.jpg'"
                args = arrayOf(ownerId)
                sort = "GmOrder"
            }

            else -> {
                uri = BahamContentProvider.channelMessageUri
                selection = "ChanelID=? AND Pic LIKE '%.jpg'"
                args = arrayOf(ownerId)
                sort = "Time"
            }
        }


        Application.getContext().contentResolver.query(uri, null, selection, args, sort)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val count = cursor.count

                    for (i in 0 until count) {
                        // Rows are visited by position in sort order, so the list follows the sort
                        // column.
                        cursor.moveToPosition(i)

                        when (type) {
                            ConversationType.PV -> {
                                val pic =
                                    cursor.getString(cursor.getColumnIndexOrThrow("MessagePic"))

                                // Private rows store a value that is converted before both the
                                // extension check and the targetPic comparison; group and channel
                                // rows compare the raw column instead.
                                val filepath = AppUtils2.fileUtils.convert(pic)
                                if (AppUtils2.fileUtils.getFileExtension(filepath) == "jpg") {
                                    list.add(repo.pictureFromMessageCursor(cursor, extraKey))
                                    // If several rows match targetPic, the index of the last one
                                    // is kept.
                                    if (filepath == targetPic) {
                                        imagePosition = list.size - 1
                                    }
                                }


                            }

                            ConversationType.Group -> {
                                val pic =
                                    cursor.getString(cursor.getColumnIndexOrThrow("Pic"))

                                if (AppUtils2.fileUtils.getFileExtension(pic) == "jpg") {
                                    list.add(repo.pictureFromCursor(cursor))
                                    if (pic == targetPic) {
                                        imagePosition = list.size - 1
                                    }
                                }
                            }

                            else -> {
                                val pic =
                                    cursor.getString(cursor.getColumnIndexOrThrow("Pic"))

                                if (AppUtils2.fileUtils.getFileExtension(pic) == "jpg") {
                                    list.add(repo.pictureFromChannelCursor(cursor, extraKey))
                                    if (pic == targetPic) {
                                        imagePosition = list.size - 1
                                    }
                                }
                            }
                        }
                    }
                }
            }
        // The index falls back to 0 when nothing matches, the cursor is empty or the cursor is
        // null. For example, jpgs a, b and c with targetPic b give ([a, b, c], 1).
        Pair(list, imagePosition ?: 0)
    }


}
