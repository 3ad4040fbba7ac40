/*
 * Bundles a list of Picture items with a prefix, a secure flag and a starting index. For a given
 * index it returns image URLs, download URLs, message ids and file flags by passing the stored
 * prefix to that Picture. The Parcel constructor reads back the flag, prefix name, picture count,
 * each picture and firstPos in the same order writeToParcel writes them, so the two must change
 * together.
 */
package ir.melvono.baham.model

import android.os.Parcel
import android.os.Parcelable
import ir.melvono.baham.enums.Prefix

class ZoomObject(
    var isSecure: Boolean,
    var prefix: Prefix,
    var MyPictures: ArrayList<Picture>,
    var firstPos: Int
) : Parcelable {
   private var positionIsSet=false
    /**
     * Reads as firstPos until it is first assigned, then keeps the assigned value; for example,
     * with firstPos 3 it reads 3 until currentPos = 5. Neither it nor positionIsSet is parceled,
     * so a restored object starts again at firstPos.
     */
    var currentPos: Int = 0
        get() = if(positionIsSet) field else firstPos
        set(value) {
            positionIsSet=true
            field = value
        }

    /**
     * The no-argument form sets firstPos to -1, so currentPos reads -1 until it is assigned.
     */
    constructor(): this(false,Prefix.None,ArrayList<Picture>(),-1)
    constructor(myPictures: ArrayList<Picture>, pos: Int, prefix: Prefix, secure: Boolean):
            this(secure, prefix, myPictures, pos)

     constructor( myPicture: Picture, prefix: Prefix, secure: Boolean):
             this(arrayListOf(myPicture), 0, prefix, secure)


    /**
     * Prefix.valueOf throws if the parceled name matches no Prefix constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        Prefix.valueOf(parcel.readString()!!),
        readPictures(parcel),
        parcel.readInt()) {

    }

    fun getBigImage(pos:Int):String{
        return MyPictures[pos].getBigImage(this.prefix,true)
    }
    fun getThumbImage(pos:Int):String{
        return MyPictures[pos].getThumbImage(this.prefix)
    }
    fun getDownloadUrl(pos: Int?):String {
        // A null pos falls back to currentPos.
        var pos=pos?:currentPos
        return MyPictures[pos].getDownloadUri(this.prefix)
    }
    fun getMessageId(pos: Int):String {
        return MyPictures[pos].messageID
    }
    fun isFile(pos: Int):Boolean{
        return MyPictures[pos].isFile
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isSecure) 1 else 0)
        parcel.writeString(prefix.name)
        // count followed by each picture, without per-item null markers
        parcel.writeInt(MyPictures.size)
        for (picture in MyPictures) {
            picture.writeToParcel(parcel, flags)
        }
        parcel.writeInt(firstPos)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ZoomObject> {
        override fun createFromParcel(parcel: Parcel): ZoomObject {
            return ZoomObject(parcel)
        }

        override fun newArray(size: Int): Array<ZoomObject?> {
            return arrayOfNulls(size)
        }

        // reads the list in the layout written by writeToParcel
        private fun readPictures(parcel: Parcel): ArrayList<Picture> {
            val count = parcel.readInt()
            val pictures = ArrayList<Picture>()
            var i = 0
            while (i != count) {
                pictures.add(Picture.CREATOR.createFromParcel(parcel))
                i++
            }
            return pictures
        }
    }
}
