/*
 * Groups one user's stories with display flags and an optional title, support percent and
 * remaining time. It implements Parcelable so the group can travel between Android components. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them, or later
 * values are misread. CREATOR is the entry point Android uses to rebuild instances and arrays.
 */
package ir.melvono.baham.classes

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class StoryMedia:Serializable,Parcelable{

    var userName:String=""
    var userID:Long=0
    var userPic:String=""
    var isMe:Boolean=false
    var isSeen:Boolean=false
    var title:String?=null
    var supportPercent:Float?=null
    var remainTime:Long?=null
    var stories= arrayListOf<Story>()

    constructor()

    constructor(parcel: Parcel) : this() {
        userName = parcel.readString() ?: ""
        userID = parcel.readLong()
        userPic = parcel.readString() ?: ""
        isMe = parcel.readByte() != 0.toByte()
        isSeen = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        // readValue and writeValue carry a null marker, so a missing supportPercent or remainTime
        // comes back as null rather than zero.
        supportPercent = parcel.readValue(Float::class.java.classLoader) as? Float
        remainTime = parcel.readValue(Long::class.java.classLoader) as? Long
        // Appends into the empty list created by the field initializer, resolving elements with
        // Story's class loader.
        parcel.readList(stories, Story::class.java.classLoader)
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeLong(userID)
        parcel.writeString(userPic)
        parcel.writeByte(if (isMe) 1 else 0)
        parcel.writeByte(if (isSeen) 1 else 0)
        parcel.writeString(title)
        parcel.writeValue(supportPercent)
        parcel.writeValue(remainTime)
        parcel.writeList(stories)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StoryMedia> {
        override fun createFromParcel(parcel: Parcel): StoryMedia {
            return StoryMedia(parcel)
        }

        override fun newArray(size: Int): Array<StoryMedia?> {
            return arrayOfNulls(size)
        }
    }
}
