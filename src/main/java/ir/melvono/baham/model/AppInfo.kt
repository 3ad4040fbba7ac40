/*
 * Gson model for app configuration: a tab order, a city, a media history limit, a home logo, a
 * version check and an offer. Nested data classes mirror the JSON sub-objects. The Golden data is
 * kept as a raw JsonObject.
 */
package ir.melvono.baham.model

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AppInfo {
    /**
     * Starts as this comma-separated list of four tab names; the initializer runs because the
     * class has a no-argument constructor.
     */
    @Expose
    @SerializedName("SearchTab_Positions")
    val discoverFragmentOrder = "New,Supported,Top,Clip"

    @Expose
    @SerializedName("city")
    var city: CityItem? = null
        /**
         * Private setters keep these fields read-only to callers; Gson still fills them, because
         * it writes the fields by reflection.
         */
        private set

    @Expose
    @SerializedName("media_limit_history")
    var mediaLimitHistory: Int? = null
        private set

    @Expose
    @SerializedName("Home_Logo")
    var homeLogo: HomeLogo? = null
        private set

    @Expose
    @SerializedName("App_Info")
    var appInfo: AppInfoData? = null
        private set

    /**
     * Untyped JsonObject, so callers read its members by key when they use it.
     */
    @Expose
    @SerializedName("Golden")
    var goldenInfo: JsonObject? = null
        private set

    @Expose
    @SerializedName("Check_Version")
    var checkVersion: CheckVersion? = null
        private set

    @Expose
    @SerializedName("amazingoffer")
    var amazingOffer: AmazingOffer? = null
        private set


    /**
     * Unlike the other nested classes, this one is Serializable; the JSON key position maps to the
     * property pos.
     */
    data class HomeLogo (@SerializedName("url") val url:String,
                         @SerializedName("animation") val animation:String,
                         @SerializedName("repeat") val repeat:Int,
                         @SerializedName("duration") val duration:Long,
                         @SerializedName("link") val link:String,
                         @SerializedName("position") val pos:String) :Serializable

    data class AppInfoData(@SerializedName("LSID") val lastStickerID: String?,
                           @SerializedName("LSPID") val lastSpecialID: String,
                           @SerializedName("TopMSG") val topMSG: TopMSG?,
                           @SerializedName("Notification") val notification: NotificationObject?) {
        /**
         * Replaces the generated text with one that starts with AppInfo( and names all four
         * fields.
         */
        override fun toString(): String =
                "AppInfo(lastStickerID=$lastStickerID, lastSpecialID=$lastSpecialID, topMSG=$topMSG, notification=$notification)"
    }

    data class TopMSG(@SerializedName("link") val link: String?,
                      @SerializedName("id") val id: String,
                      @SerializedName("message") val message: String)

    /**
     * force is an Int, not a Boolean, and the JSON key update_link maps to link.
     */
    data class CheckVersion(@SerializedName("changelog") val changelog: String?,
                            @SerializedName("force") val force: Int,
                            @SerializedName("update_link") val link: String?)

}
