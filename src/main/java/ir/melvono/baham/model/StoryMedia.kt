/*
 * Holds one user's story group, with name, picture, flags, stories and optional support and time
 * values, and passes it between Android components as a Parcelable. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so a new field must be added at the same
 * spot in both.
 */
package ir.melvono.baham.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

class StoryMedia() : Serializable,Parcelable {
  var userName : String =""
  var userID = 0L
  var loading=false
  var userPic =""
  var stories= arrayListOf<Story>()
  var isMe=false
  var isSeen=false
  var isPublic = true
  var title : String?=null
  var supportPercent: Float? = null
  var remainTime: Long? = null
  /**
   * loading and stories are never parceled, so a rebuilt object has loading false and an empty
   * stories list.
   */
  constructor(parcel: Parcel) : this() {
    userName = parcel.readString() ?: ""
    userID = parcel.readLong()
    userPic = parcel.readString() ?: ""
    isMe = parcel.readByte() != 0.toByte()
    isSeen = parcel.readByte() != 0.toByte()
    title = parcel.readString()
    // writeValue tags each value, so a null supportPercent or remainTime reads back as null rather
    // than zero.
    supportPercent = parcel.readValue(Float::class.java.classLoader) as? Float
    remainTime = parcel.readValue(Long::class.java.classLoader) as? Long
    isPublic = parcel.readByte() != 0.toByte()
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
    parcel.writeByte(if (isPublic) 1 else 0)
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
