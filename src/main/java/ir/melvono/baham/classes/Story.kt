/*
 * Holds one story as Gson reads it from JSON and lets it travel between Android components as a
 * Parcelable; it is also Serializable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field means editing both in step.
 * Nullable numbers and the type go through writeValue and readValue, so a null survives the round
 * trip. Non-null strings fall back to empty if the parcel yields null.
 */
package ir.melvono.baham.classes

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ir.melvono.baham.enums.StoryType
import java.io.Serializable

class Story() : Serializable, Parcelable {

    @SerializedName("username")
    @Expose
    var userName: String = ""
    @SerializedName("Profile_Picture")
    @Expose
     var userPic: String = ""
    @SerializedName("bs_id")
    @Expose
      var id: Long = 0
    @SerializedName("bs_user_id")
    @Expose
     var userId: Long = 0
    /**
     * A null from JSON or from the parcel reads back as UNSUPPORTED through this getter, while a
     * fresh Story starts as TEXT.
     */
    @SerializedName("bs_type")
    @Expose
     var type: StoryType? = StoryType.TEXT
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
    /**
     * Story has a no-arg constructor, so Gson keeps this 5000 default, and storyTime's 3000, when
     * the JSON omits the key.
     */
    @SerializedName("bs_duration")
    @Expose
    var time: Long = 5000
    @SerializedName("bs_time")
    @Expose
     var storyTime: Long = 3000
    @SerializedName("bs_style")
    @Expose
     var attrsString: String? = null
    @SerializedName("bs_title")
    @Expose
     var title: String? = null
    @SerializedName("users")
    @Expose
     var  users: String? = null
    @SerializedName("view_cnt")
    @Expose
     var viewCount: Int = 0
    /**
     * Flag carried as a string defaulting to "0", like canReply and justHighLight.
     */
    @SerializedName("bs_public")
    @Expose
     var isPublic: String = "0"
    @SerializedName("bs_replyable")
    @Expose
     var canReply: String = "0"
    @SerializedName("rnk")
    @Expose
    var rank: Int?=null
    @SerializedName("progress")
    @Expose
    var supportPercent:Float ?=null
    @SerializedName("remainTime")
    @Expose
    var remainTime:Long ?=null
    @SerializedName("reason")
    @Expose
    var reason: String = ""
    @SerializedName("justHighLight")
    @Expose
    var justHighLight: String = "0"
    /**
     * Not annotated for Gson and not parceled, so an unparcelled Story gets a fresh default
     * StoryAttrs; seen is parceled but has no JSON key.
     */
    var attrs = StoryAttrs()
    var seen = false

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
        isPublic = parcel.readString() ?:""
        canReply = parcel.readString() ?: ""
        attrsString = parcel.readString()
        viewCount = parcel.readInt()
        reason = parcel.readString() ?: ""
        justHighLight = parcel.readString() ?: ""
        title = parcel.readString()
        users = parcel.readString()
        // seen is encoded as one byte, 1 for true and 0 for false.
        seen = parcel.readByte() != 0.toByte()
        // readValue returns a boxed object, and the safe cast turns null or an unexpected type
        // into null.
        rank =  parcel.readValue(Int::class.java.classLoader) as? Int
        supportPercent =  parcel.readValue(Float::class.java.classLoader) as? Float
        remainTime =  parcel.readValue(Long::class.java.classLoader) as? Long
        type = parcel.readValue(StoryType::class.java.classLoader) as? StoryType
    }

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
        // An enum falls to writeValue's Serializable branch, so readValue rebuilds it by Java
        // deserialization.
        parcel.writeValue(type)

    }

    /**
     * No file descriptors are parceled, so the contents flags are 0.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR as Android requires. createFromParcel delegates to the parcel constructor, and
     * newArray returns an all-null array of the given size.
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
