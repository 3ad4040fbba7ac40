/*
 * Builds user-facing strings and objects from message data. It serialises a success or error
 * dialog to JSON with Gson, picks a short preview line for a DataSet message, and reads
 * Parcelables from a Bundle in a way that works on old and new Android versions.
 */
package ir.melvono.baham.util.utils

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import ir.melvono.baham.R
import ir.melvono.baham.model.DataSet
import ir.melvono.baham.model.JsonDialog
import ir.melvono.baham.model.JsonDialogReturn
import ir.melvono.baham.util.Application
import app.api.GsonHolder

class MessageHelper {

    fun toJsonDialog(isError: Boolean, content: String?): String {
        val a = JsonDialog()
        // The error code is -1 for an error and 0 otherwise, and the return part always carries an
        // empty MID.
        a.error = if (isError) -1 else 0
        a.setStr(content)
        val r = JsonDialogReturn()
        r.MID = ""
        a._return = r
        return GsonHolder.gson.toJson(a)
    }

    fun getMessagePreview(msg: DataSet): String {
        // Checks run in a fixed order: sticker, then poll, then file caption. Any exception here,
        // such as a null poll question, is swallowed and falls through to the plain-text cases
        // below.
        try {
            // Only a sticker value longer than four characters counts; shorter or null values go
            // on to the other checks.
            if ((if (msg._Sticker != null) msg._Sticker!!.length else 0) > 4) {
                return Application.getContext().getString(R.string.ZOperations_Group_Sticker)
            }
            val extra = msg.getExtraDataObject()
            if (extra != null) {
                if (extra.poll != null) {
                    return Application.getContext().getString(R.string.short_msg_poll) + extra.poll.question.text
                } else if (extra.fileExtra != null) {
                    return extra.fileExtra.caption
                }
            }
        } catch (ignored: Exception) {
        }
        // Chat requests with non-empty content show that content; everything else uses the message
        // text.
        if (!msg.content.isNullOrEmpty() && msg.chatRequest) {
            return msg.content
        }
        return msg.getMessageText()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getParcelableCompat(all: Bundle?, key: String?, toClass: Class<T>): T? {
        return try {
            // From API 33 the typed overload is used; older versions use the deprecated untyped
            // call. Because the cast to T is unchecked, a wrong type there is not caught here and
            // surfaces where the caller uses the value. A null bundle or any exception thrown
            // inside gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (all != null) all.getParcelable(key, toClass as Class<Parcelable>) as T? else null
            } else {
                @Suppress("DEPRECATION")
                if (all != null) all.getParcelable<Parcelable>(key) as T? else null
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        fun create(): MessageHelper = MessageHelper()
    }
}
