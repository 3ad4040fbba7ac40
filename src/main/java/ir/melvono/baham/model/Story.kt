/*
 * Holds one story as Gson reads it from server JSON and as it moves between Android components
 * through a Parcel. Gson builds it with the no-arg constructor, so the initializers act as
 * defaults for missing keys. The bs_extra JSON text is parsed on first access into a cached
 * StoryExtraData, and saveExtraData writes it back, so edits to extraData persist only after that
 * call. Parceling writes and reads fields in one fixed order that both sides must keep.
 */
package ir.melvono.baham.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ir.melvono.baham.enums.StoryType

import java.io.Serializable

class Story() : Serializable, Parcelable {
    @SerializedName("ID")
    @Expose
    var supportAdminId: String? = null

    @SerializedName("username")
    @Expose
    var userName: String = ""

    @SerializedName("Profile_Picture")
    @Expose
    var userPic: String = ""

    @SerializedName("bs_type")
    @Expose
    var type: StoryType? = StoryType.OBJECTIVE
        get() = field ?: StoryType.UNSUPPORTED

    @SerializedName("bs_media_url")
    @Expose
    var mediaUrl: String = ""

    @SerializedName("bs_media_pic")
    @Expose
    var picUrl: String = ""

    @SerializedName("bs_audio")
    @Expose
    var audio: String = ""

    @SerializedName("bs_text")
    @Expose
    var text: String = ""

    @SerializedName("bs_duration")
    @Expose
    var time: Long = 5_000

    @SerializedName("bs_time")
    @Expose
    var storyTime: Long = 3_000

    @SerializedName("bs_public")
    @Expose
    var isPublic: String = "0"

    @SerializedName("bs_replyable")
    @Expose
    var canReply: String = "0"

    @SerializedName("reason")
    @Expose
    var reason: String = ""

    @SerializedName("justHighLight")
    @Expose
    var justHighLight: String = "0"
    /**
     * Has no serialized name or Expose and is not parceled, so a Story rebuilt from a Parcel gets
     * a fresh StoryAttrs.
     */
    var attrs: StoryAttrs = StoryAttrs()

    @SerializedName("bs_id")
    @Expose
    var id: Long = 0

    @SerializedName("bs_user_id")
    @Expose
    var userId: Long = 0

    @SerializedName("bs_style")
    @Expose
    var attrsString: String? = null

    @SerializedName("view_cnt")
    @Expose
    var viewCount: Int = 0

    @SerializedName("bs_title")
    @Expose
    var title: String? = null

    @SerializedName("users")
    @Expose
    var users: String? = null

    /**
     * Carries no Gson annotation; the Parcel keeps it as one byte, 1 for true.
     */
    var seen = false

    @SerializedName("rnk")
    @Expose
    var rank: Int? = null

    @SerializedName("progress")
    @Expose
    var supportPercent: Float? = null

    @SerializedName("remainTime")
    @Expose
    var remainTime: Long? = null

    @SerializedName("bs_extra")
    @Expose
    var extra: String? = null

    @SerializedName("continuation")
    @Expose
    var continuation: Int = 0

    @SerializedName("file_hash")
    @Expose
    var hashContentBeforeCompress: String? = null

    /**
     * Cache behind extraData; null means extra has not been parsed yet or was just saved.
     */
    private var storyExtraData: StoryExtraData? = null
    val extraData: StoryExtraData
        get() {
            // Gson returns null for a null extra, so the !! throws and the catch installs an empty
            // StoryExtraData, as it does for malformed JSON; later reads return the same cached
            // object.
            try {
                if (storyExtraData == null)
                    storyExtraData = Gson().fromJson(extra, StoryExtraData::class.java)
                return storyExtraData!!
            } catch (e: Exception) {
                return StoryExtraData().also { storyExtraData = it }
            }
        }

    /**
     * Call after reading and changing extraData. It serializes the cached object into extra,
     * stores null if serialization throws, then drops the cache so the next read reparses the
     * saved text.
     */
    fun saveExtraData() {
        extra = try {
            Gson().toJson(storyExtraData)
        } catch (e: Exception) {
            null
        }
        storyExtraData = null
    }

    /**
     * Field order here must match the Parcel constructor exactly. Nullable boxed values go through
     * writeValue so null survives. type is written through its getter, so it is never null.
     * supportAdminId, attrs and the extra-data cache are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(userId)
        parcel.writeString(userName)
        parcel.writeString(userPic)
        parcel.writeString(mediaUrl)
        parcel.writeString(picUrl)
        parcel.writeString(audio)
        parcel.writeString(text)
        parcel.writeLong(time)
        parcel.writeLong(storyTime)
        parcel.writeString(isPublic)
        parcel.writeString(canReply)
        parcel.writeString(attrsString)
        parcel.writeInt(viewCount)
        parcel.writeString(reason)
        parcel.writeString(justHighLight)
        parcel.writeString(title)
        parcel.writeString(users)
        parcel.writeByte(if (seen) 1 else 0)
        parcel.writeValue(rank)
        parcel.writeValue(supportPercent)
        parcel.writeValue(remainTime)
        parcel.writeValue(type)
        parcel.writeString(extra)
        parcel.writeInt(continuation)
        parcel.writeString(hashContentBeforeCompress)
    }

    /**
     * No file descriptors are written, so this returns zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads in the same order writeToParcel wrote. A null string falls back to an empty one, and
     * each as? cast yields null if the value read has another type.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        userId = parcel.readLong()
        userName = parcel.readString() ?: ""
        userPic = parcel.readString() ?: ""
        mediaUrl = parcel.readString() ?: ""
        picUrl = parcel.readString() ?: ""
        audio = parcel.readString() ?: ""
        text = parcel.readString() ?: ""
        time = parcel.readLong()
        storyTime = parcel.readLong()
        isPublic = parcel.readString() ?: ""
        canReply = parcel.readString() ?: ""
        attrsString = parcel.readString()
        viewCount = parcel.readInt()
        reason = parcel.readString() ?: ""
        justHighLight = parcel.readString() ?: ""
        title = parcel.readString()
        users = parcel.readString()
        seen = parcel.readByte() != 0.toByte()
        rank = parcel.readValue(Int::class.java.classLoader) as? Int
        supportPercent = parcel.readValue(Float::class.java.classLoader) as? Float
        remainTime = parcel.readValue(Long::class.java.classLoader) as? Long
        type = parcel.readValue(StoryType::class.java.classLoader) as? StoryType
        extra = parcel.readString()
        continuation = parcel.readInt()
        hashContentBeforeCompress = parcel.readString()
    }

    /**
     * Android finds the creator through the static field CREATOR, which this companion object's
     * name provides.
     */
    companion object CREATOR : Parcelable.Creator<Story> {
        override fun createFromParcel(parcel: Parcel): Story {
            return Story(parcel)
        }

        override fun newArray(size: Int): Array<Story?> {
            return arrayOfNulls(size)
        }
    }
}
