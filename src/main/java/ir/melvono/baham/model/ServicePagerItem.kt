/*
 * Holds an image, an id, an optional name and an optional link for a service entry read from JSON.
 * Being a data class, its equality and copy cover all four fields.
 */
package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ServicePagerItem(
        @SerializedName("image")
        @Expose
        val image: String,
        @SerializedName("id")
        @Expose
        val id:String,
        @SerializedName("name")
        @Expose
        val name: String?,
        @SerializedName("link")
        @Expose
        val link: String?
):Serializable
