/*
 * Holds one service card as Gson parses it from JSON: each s_* key fills a private field, and
 * public getters expose it, several of them substituting a fixed default when the server left the
 * value out. Styling values (border, corners, shadow, margin, span, aspect ratio, speed) and
 * content (title, prices, images, users, pager, slides, list items) all live on the same object,
 * and cardType selects which of them a card uses. Every constructor parameter has a default, so
 * the class can be built with no arguments.
 */
package ir.melvono.baham.ui.servicetab

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.enums.ServiceCardType
import ir.melvono.baham.enums.WebViewType
import ir.melvono.baham.model.ServiceListItem
import ir.melvono.baham.model.ServicePagerItem
import ir.melvono.baham.model.ServiceSliderItem
import ir.melvono.baham.model.UserInfo

/**
 * Nullable fields stay null when their key is missing from the JSON; except for s_type, the
 * fallbacks live in the getters below rather than here.
 */
data class ServiceItem( @Expose @SerializedName("s_id")private val  sId: Int=0,
                        @Expose @SerializedName("s_title")private val  sTitle: String?=null,
                        @Expose @SerializedName("s_desc")private val  sDesc: String?=null,
                        @Expose @SerializedName("s_price")private val  sPrice: String?=null,
                        @Expose @SerializedName("s_discount")private val  sDiscount: String?=null,
                        @Expose @SerializedName("s_images")private val  sImages: ArrayList<String>?=null,
                        @Expose @SerializedName("s_span")private val  sSpan: Int?=null,
                        @Expose @SerializedName("s_shining")private val  sShining: Int?=null,
                        @Expose @SerializedName("s_ratio")private val  sRatio: String?=null,
                        @Expose @SerializedName("s_fps")private val  sFps: String?=null,
                        @Expose @SerializedName("s_border_color")private val  sBorderColor: String?=null,
                        @Expose @SerializedName("s_border_width")private val  sBorderWidth: Int?=null,
                        @Expose @SerializedName("s_corner_radius")private val  sCornerRadius: Int?=null,
                        @Expose @SerializedName("s_elevation")private val  sElevation: String?=null,
                        @Expose @SerializedName("s_elevation_color")private val  sElevationColor: String?=null,
                        @Expose @SerializedName("s_margin")private val  sMargin: Int?=null,
                        @Expose @SerializedName("s_link")val  basePath: String?=null,
                        @Expose @SerializedName("s_url")private val  sUrl: String?=null,
                        @Expose @SerializedName("s_web_view_type")private val  sWebViewType: WebViewType?=null,
                        @Expose @SerializedName("s_type")private val  sType : ServiceCardType? = ServiceCardType.UNKNOWN,
                        @Expose @SerializedName("s_users")private val  sUsers: ArrayList<UserInfo>?=null,
                        @Expose @SerializedName("s_pager")private val  sPager: ArrayList<ServicePagerItem>?=null,
                        @Expose @SerializedName("s_pager_width")private val  sPagerWidth : Int?=null,
                        @Expose @SerializedName("s_pager_height")private val  sPagerHeight : Int?=null,
                        @Expose @SerializedName("s_slides")private val  sSlides : ArrayList<ServiceSliderItem>?=null,
                        @Expose @SerializedName("s_event")private val  sEventName: String?=null) :Parcelable  {
    // Declared in the body rather than the constructor, so Gson fills s_items like the others but
    // it is left out of the generated equals, hashCode, toString, copy and componentN functions;
    // two items that differ only in this list compare equal.
    @Expose @SerializedName("s_items")private val  sItems: ArrayList<ServiceListItem>?=null

    val users: ArrayList<UserInfo>?
    get() = sUsers
    val webViewType: WebViewType?
    get() = sWebViewType
    // Falls back to #E7CF63 when s_border_color is absent; borderWidth and cornerRadius fall back
    // to 5 and 14 in the same way, so these three never return null despite their nullable types.
    val borderColor: String?
    get() = sBorderColor ?: "#E7CF63"
    val borderWidth: Int?
        get() = sBorderWidth ?: 5
    val cornerRadius: Int?
        get() = if (sCornerRadius != null) sCornerRadius else 14
    val desc: String?
        get() = sDesc
    val oldPrice: String?
        get() = sDiscount
    // Shadow radius, speed and aspect ratio stay strings, defaulting to "2f", "0.3f" and "0f", and
    // callers receive them unparsed.
    val shadowRadius: String?
        get() = if (sElevation == null) "2f" else sElevation
    val shadowColor: String
        get() = sElevationColor ?: "#000000"
    val eventName: String?
        get() = sEventName
    val speed: String?
        get() = if (sFps == null) "0.3f" else sFps
    val imageUrls: ArrayList<String>?
        get() = sImages
    val itemHeight: Int?
        get() =  sPagerHeight
    val itemWidth: Int?
        get()  = sPagerWidth

    val serviceList: ArrayList<ServiceListItem>?
        get() = sItems

    // Returns the same s_link value as basePath; basePath is the public constructor property and
    // link is a read-only alias of it.
    val link: String?
        get() = basePath
    // Returns -1 when s_margin is missing, which a caller can tell apart from a margin of 0 sent
    // by the server.
    val margin: Int?
        get() = sMargin ?: -1
    val pagerItems: ArrayList<ServicePagerItem>?
        get() = sPager

    val price: String?
        get() = sPrice
    val imageAspectRatio: String?
        get() = if (sRatio == null) "0f" else sRatio
    val cardState: Int?
        get() = sShining ?: 0
    val sliderItems: ArrayList<ServiceSliderItem>?
        get() = sSlides

    // An item without s_span gets 12, while an s_span of 6 gives 6.
    val spanSize: Int?
        get() = if (sSpan == null) 12  else sSpan
    val title: String? get() {
        return sTitle
    }
    // s_type defaults to UNKNOWN, but a JSON null for s_type can still leave sType null, so the
    // getter applies the same fallback and always yields a non-null card type.
    val cardType: ServiceCardType
        get() = sType ?: ServiceCardType.UNKNOWN
    val url: String? get() {
        return sUrl

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ServiceItem> = object : Parcelable.Creator<ServiceItem> {
            override fun createFromParcel(source: Parcel): ServiceItem {
                source.readInt()
                return ServiceItem()
            }

            override fun newArray(size: Int): Array<ServiceItem?> {
                return arrayOfNulls(size)
            }

        }
    }

}
