/*
 * Holds one chat image, with its address in Name and ZapasUrl as a fallback, and derives
 * thumbnail, full-size and download addresses from it. getDownloadUri tries getBigImage first and
 * falls back to getThumbImage. Parcelable support writes the eight constructor properties in a
 * fixed order, and CREATOR reads them back in that same order.
 */
package ir.melvono.baham.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.facebook.imagepipeline.request.ImageRequest

import ir.melvono.baham.enums.Prefix

import app.helpers.Logger
import app.helpers.ThumbnailConfig

data class Picture(
    var messageID: String = "",
    var Name: String = "",
    var Text: String = "",
    var Sender: String = "",
    var time: Long = -1,
    var ZapasUrl: String? = null,
    var attrs: ArrayList<CustomAttr?>? = null,
    var stanzaId: String? = null
) : Parcelable {
    /**
     * Gson's default settings skip transient fields. These two fields and isSelected sit outside
     * the primary constructor, so they play no part in equals, hashCode, copy or parceling.
     */
    @Transient
    var bigImageRequest: ImageRequest? = null

    @Transient
    var tumbImageRequest: ImageRequest? = null
    var isSelected: Boolean? = null

    /**
     * The secondary constructors take the address first and store it in Name, turning a null
     * address into an empty string.
     */
    constructor(url: String?, zapasUrl: String?, text: String, sender: String, time: Long, stanzaId: String?) : this(
        "",
        url ?: "",
        text,
        sender,
        time,
        zapasUrl,
        null,
        stanzaId
    )

    constructor(
        url: String?, zapasUrl: String?, text: String, sender: String, time: Long,
        attrs: ArrayList<CustomAttr?>?, stanzaId: String?
    ) : this("", url ?: "", text, sender, time, zapasUrl, attrs, stanzaId)

    constructor(
        messageID: String,
        url: String?,
        zapasUrl: String?,
        text: String,
        sender: String,
        time: Long,
        attrs: ArrayList<CustomAttr?>? = null,
        stanzaId: String?
    ) : this(messageID, url ?: "", text, sender, time, zapasUrl, attrs, stanzaId)

    constructor(
        messageID: String, url: String?, zapasUrl: String?, text: String, sender: String, time: Long, stanzaId: String?
    ) : this(messageID, url ?: "", text, sender, time, zapasUrl, null, stanzaId)

    /**
     * Builds a picture from an address alone; time stays at -1.
     */
    constructor(name: String) : this(
        "", name, "", "", -1, null, null, null
    )

    constructor(name: String, text: String) : this("", name, text, "", -1, null, null, null)

    fun getThumbImage(prefix: Prefix?, size: String? = null): String {
        // Uses Name when it starts with http, otherwise ZapasUrl, or Name again if ZapasUrl is
        // null; a null or empty size falls back to presetSize26.
        return ThumbnailConfig.buildThumbUrl(
            if (!TextUtils.isEmpty(Name) && Name.startsWith("http")) Name else ZapasUrl ?: Name,
            if (size.isNullOrEmpty()) ThumbnailConfig.presetSize26 else size
        )
    }

    fun getBigImage(prefix: Prefix?, local: Boolean): String {
        try {
            // A local path is used as is; otherwise the same Name-then-ZapasUrl choice as the
            // thumbnail applies.
            val url = if(local || Name.startsWith("http")) Name else ZapasUrl ?: Name
            when (prefix) {
                Prefix.B_ -> {
                    // Mark the file part of the path as the big variant
                    val folder = url.substring(0, url.indexOf("/"))
                    val image = url.substring(url.indexOf("/"))
                    // Every underscore after the first slash becomes _B_, so pics/a_1.jpg turns
                    // into pics/a_B_1.jpg. A url with no slash makes substring throw, and the
                    // method returns an empty string.
                    val newPath = folder + image.replace("_".toRegex(), "_B_")
                    Logger.log("NewPath : $newPath")
                    return newPath
                }
                Prefix.None, Prefix.PhpThumb -> return url
                else -> {
                    // Other prefixes are removed wherever their text appears in the url.
                    return url.replace(prefix.toString(), "")
                }
            }
        } catch (e: Exception) {
            return ""
        }
    }

    fun getDownloadUri(prefix: Prefix?): String {
        // A blank result, including the empty string from a failed split, makes the thumbnail
        // address the answer.
        val image = getBigImage(prefix, false)
        val small = getThumbImage(prefix)
        return if (image.trim().isEmpty()) {
            small
        } else image
    }

    val isFile: Boolean
        get() = !Name.contains("http://") && !Name.contains("https://")

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(messageID)
            writeString(Name)
            writeString(Text)
            writeString(Sender)
            writeLong(time)
            writeString(ZapasUrl)
            // A 0 or 1 flag tells CREATOR whether a count and the attributes follow, which keeps a
            // null list apart from an empty one.
            if (attrs == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(attrs!!.size)
                attrs!!.forEach {
                    writeSerializable(it)
                }
            }
            writeString(stanzaId)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Picture> {
            override fun createFromParcel(parcel: Parcel): Picture {
                with(parcel) {
                    // The first four strings were written from non-null properties, so the !!
                    // reads hold only while the write order stays the same.
                    return Picture(
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readLong(),
                        readString(),
                        when (readInt()) {
                            0 -> null
                            else -> {
                                val size = readInt()
                                ArrayList<CustomAttr?>(size).apply {
                                    for (i in 0 until size) {
                                        add(readSerializable() as CustomAttr?)
                                    }
                                }
                            }
                        },
                        readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<Picture?> = arrayOfNulls(size)
        }
    }
}
