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
 * Gson reads these by their "s_" keys. Every parameter has a default, so a no-argument constructor
 * exists and keys missing from the JSON keep these defaults. An explicit JSON null still
 * overwrites a default, which is why several getters below fall back again.
 */
data class ServiceItem( @Expose @SerializedName("s_id")private val  id: Int=0,
                        @Expose @SerializedName("s_title")private val  title: String?=null,
                        @Expose @SerializedName("s_desc")private val  desc: String?=null,
                        @Expose @SerializedName("s_price")private val  price: String?=null,
                        @Expose @SerializedName("s_discount")private val  discount: String?=null,
                        @Expose @SerializedName("s_images")private val  images: ArrayList<String>?=null,
                        @Expose @SerializedName("s_span")private val  span: Int?=null,
                        @Expose @SerializedName("s_shining")private val  shining: Int?=null,
                        @Expose @SerializedName("s_ratio")private val  ratio: String?=null,
                        @Expose @SerializedName("s_fps")private val  fps: String?=null,
                        @Expose @SerializedName("s_border_color")private val  borderColor: String?=null,
                        @Expose @SerializedName("s_border_width")private val  borderWidth: Int?=null,
                        @Expose @SerializedName("s_corner_radius")private val  cornerRadius: Int?=null,
                        @Expose @SerializedName("s_elevation")private val  elevation: String?=null,
                        @Expose @SerializedName("s_elevation_color")private val  elevationColor: String?=null,
                        @Expose @SerializedName("s_margin")private val  margin: Int?=null,
                        @Expose @SerializedName("s_link")private val  link: String?=null,
                        @Expose @SerializedName("s_url")private val  url: String?=null,
                        @Expose @SerializedName("s_web_view_type")private val  webViewType: WebViewType?=null,
                        @Expose @SerializedName("s_type")private val  type : ServiceCardType? = ServiceCardType.UNKNOWN,
                        @Expose @SerializedName("s_users")private val  users: ArrayList<UserInfo>?=null,
                        @Expose @SerializedName("s_pager")private val  pager: ArrayList<ServicePagerItem>?=null,
                        @Expose @SerializedName("s_pager_width")private val  pagerWidth : Int?=null,
                        @Expose @SerializedName("s_pager_height")private val  pagerHeight : Int?=null,
                        @Expose @SerializedName("s_slides")private val  slides : ArrayList<ServiceSliderItem>?=null,
                        @Expose @SerializedName("s_event")private val  eventName: String?=null) :Parcelable  {
    // Declared in the body, not the constructor, so it is left out of equals, hashCode, toString,
    // copy and the component functions. No constructor argument sets it, so instances built in
    // code keep null.
    @Expose @SerializedName("s_items")private val  items: ArrayList<ServiceListItem>?=null

    val users1: ArrayList<UserInfo>?
    get() = users
    val webViewType1: WebViewType?
    get() = webViewType
    // Unset border settings resolve to "#E7CF63", width 5 and corner radius 14. The declared types
    // stay nullable even though these getters never return null.
    val borderColor1: String?
    get() = borderColor ?: "#E7CF63"
    val borderWidth1: Int?
        get() = borderWidth ?: 5
    val cornerRadius1: Int?
        get() = if (cornerRadius != null) cornerRadius else 14
    val desc1: String?
        get() = desc
    val discount1: String?
        get() = discount
    // The elevation, fps and ratio fallbacks are strings with an "f" suffix ("2f", "0.3f", "0f"),
    // not numbers.
    val elevation1: String?
        get() = if (elevation == null) "2f" else elevation
    val elevationColor1: String
        get() = elevationColor ?: "#000000"
    val eventName1: String?
        get() = eventName
    val fps1: String?
        get() = if (fps == null) "0.3f" else fps
    val images1: ArrayList<String>?
        get() = images
    val pagerHeight1: Int?
        get() =  pagerHeight
    val pagerWidth1: Int?
        get()  = pagerWidth

    val items1: ArrayList<ServiceListItem>?
        get() = items

    val link1: String?
        get() = link
    // -1 marks an unset margin, so it stays distinct from an explicit 0.
    val margin1: Int?
        get() = margin ?: -1
    val pager1: ArrayList<ServicePagerItem>?
        get() = pager

    val price1: String?
        get() = price
    val ratio1: String?
        get() = if (ratio == null) "0f" else ratio
    val shining1: Int?
        get() = shining ?: 0
    val slides1: ArrayList<ServiceSliderItem>?
        get() = slides

    // An unset span resolves to 12.
    val span1: Int?
        get() = if (span == null) 12  else span
    fun getTitle1(): String? {
        return title
    }
    // Gson can store null here from an explicit null or an unrecognised enum name, replacing the
    // UNKNOWN default. This getter restores it, so it never returns null.
    val type1: ServiceCardType
        get() = type ?: ServiceCardType.UNKNOWN
    fun getUrl1(): String? {
        return url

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
