/*
 * Gson-mapped gallery entry holding one image URL read from the "url" key.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

data class ProfileGallery(
    @SerializedName("url")
    val url: String
)
