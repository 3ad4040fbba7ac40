/*
 * Pulls the user's sticker list from the server, mirrors it into the local stickers table through
 * the content provider, and then hands the raw result to a listener. requestSync starts the
 * request. On success, handleSyncResult forces sticker 100 into the list at price 100 and inserts
 * a row per sticker with an encrypted special value. It then deletes rows whose SID is missing
 * from the list and notifies observers if anything changed. On failure, handleSyncError passes
 * null to the listener and shows an error toast.
 */
package app.pricing

import android.content.ContentValues
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.api.TextHolder
import app.api.ApiService
import app.callbacks.LikerClickListener
import ir.melvono.baham.R
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.mToast
import ir.melvono.baham.util.Application
import ir.melvono.baham.util.Public_Data
import ir.melvono.baham.util.utils.AppUtils2
import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

class StickerSync {
    fun requestSync(activity: FragmentActivity?, listener: LikerClickListener?) {
        // The first lambda receives the parsed result and the second the failure; both get the
        // same activity and listener.
        ApiService.getMyStickers()
            .enqueue(activity, { handleSyncResult(activity, listener, it) }) { handleSyncError(activity, listener, it) }
    }


    private fun handleSyncResult(activity: FragmentActivity?, listener: LikerClickListener?, it: TextHolder) {
        try {
            // Any cast or processing failure below lands in the outer catch, which also skips the
            // listener call.
            val res = it.value as ArrayList<Sticker>?
            if (res != null) {
                // sticker 100 must always be in the list, priced at 100
                var foundExampleSticker = false
                for (item in res) {
                    if (item.id == 100) {
                        item.price = 100
                        foundExampleSticker = true
                    }
                }
                // Appended when missing, so the list is never empty and the SID clause built below
                // always holds at least one id.
                if (!foundExampleSticker) {
                    res.add(Sticker(100, "\u0634\u06cc\u0637\u0648\u0646\u06a9", 100, 73, "", "", "sheytoonak", 1, 0, "1"))
                }
                var sql = ""
                var is_first = false
                for (s in res) {
                    if (sql.isNotEmpty())
                        sql += ","
                    sql += "" + s.id
                    // The value to encrypt is the id followed by special plus 5, joined as
                    // strings: id 12 with special 3 gives "128".
                    val et_special = "" + s.id + (s.special + 5)
                    // the special value is stored encrypted; on failure the plain value is kept
                    var encrypted_special = et_special
                    try {
                        val ut = AppUtils2.encryptionHelper
                        // Leading and trailing characters up to space are trimmed before
                        // encrypting with the two keys from Public_Data.
                        encrypted_special = ut.encryptWithKey(et_special.trim { it <= ' ' }, Public_Data.apiKey, Public_Data.clientKey)
                    } catch (e: NoSuchAlgorithmException) {
                        e.printStackTrace()
                    } catch (e: NoSuchPaddingException) {
                        e.printStackTrace()
                    } catch (e: InvalidAlgorithmParameterException) {
                        e.printStackTrace()
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    } catch (e: IllegalBlockSizeException) {
                        e.printStackTrace()
                    } catch (e: BadPaddingException) {
                        e.printStackTrace()
                    } catch (e: InvalidKeyException) {
                        e.printStackTrace()
                    }

                    val cv = ContentValues()
                    cv.put("SID", s.id)
                    cv.put("SSpecial", encrypted_special)
                    cv.put("SCount", s.count)
                    cv.put("SActive", s.active)
                    // A positive numeric last path segment of the returned Uri counts as a change;
                    // a null Uri gives 0 and leaves is_first as it was.
                    val id = Application.getInstance().contentResolver.insert(BahamContentProvider.stickersUri, cv)?.lastPathSegment?.toLong() ?: 0L
                    if (id > 0) is_first = true
                }
                // remove stickers that are no longer in the server list
                val m = Application.getInstance().contentResolver.delete(BahamContentProvider.stickersUri, "SID NOT IN (" + sql + ")", null)
                // Observers are notified once, after all inserts and the delete, and only if a row
                // was inserted or removed.
                if (m > 0 || is_first)
                    Application.getInstance().contentResolver.notifyChange(BahamContentProvider.stickersUri, null)
                Log.d("syncStickers", "sync done " + "=> stickerSize: " + res.size + " ,deletedRows: " + m)
            }
            // This also runs when the result was null, so the listener then receives null.
            if (activity != null && !activity.isFinishing && listener != null) {
                listener!!.onResult(it.value)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleSyncError(activity: FragmentActivity?, listener: LikerClickListener?, it: Throwable) {
        // Nothing happens if the activity is null or finishing, so in that case the listener is
        // not told of the failure.
        if (activity != null && !activity.isFinishing) {
            listener?.onResult(null)
            mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.resources.getString(R.string.myStickersError))
        }
    }

}
