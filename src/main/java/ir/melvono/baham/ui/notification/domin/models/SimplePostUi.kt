/*
 * Holds a post's id, an optional preview and styled text, read by Gson under these names and
 * parcelable.
 */
package ir.melvono.baham.ui.notification.domin.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class SimplePostUi(
    @SerializedName("postId")
    val postId: Long,
    @SerializedName("postPreview")
    val postPreview: String?,
    @SerializedName("textWithAttrs")
    val textWithAttrs: TextWithAttrs
) : Parcelable
