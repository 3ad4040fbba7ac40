/*
 * Holds a comment's id and styled text, read by Gson under these names and parcelable.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class SimpleCommentUi(@SerializedName("commentId") val commentId: Long, @SerializedName("commentText") val commentText: TextWithAttrs) :
    Parcelable
