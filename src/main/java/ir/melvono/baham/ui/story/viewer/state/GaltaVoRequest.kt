/*
 * Packs a story list and a start position into a Bundle under "data". createArguments also stores
 * the shots list in a companion field: it lives only in process memory, is never parcelled, and
 * each call replaces the last value. The parcel holds the count, each story, then the position.
 */
package ir.melvono.baham.ui.story.viewer.state

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

data class GaltaVoRequest(
        val stories : ArrayList<Parcelable>,
        val position : Int
) : Parcelable {


    companion object {

        fun createArguments(stories:ArrayList<out Parcelable>,position:Int,shots:ArrayList<out Parcelable>) = Bundle().apply {
            this@Companion.shots=shots
            // Copying into ArrayList<Parcelable> turns the out-projected list into the invariant
            // type the constructor needs, and later changes to the caller's list do not reach the
            // request.
            putParcelable("data", GaltaVoRequest(ArrayList<Parcelable>(stories), position))
        }


        // Held in memory only; not written into the parcel
        var shots : ArrayList<out Parcelable>? = null

        @JvmField
        val CREATOR = object : Parcelable.Creator<GaltaVoRequest> {
            override fun createFromParcel(`in`: Parcel) = GaltaVoRequest(`in`)

            override fun newArray(size: Int) = arrayOfNulls<GaltaVoRequest?>(size)
        }


    }

    override fun describeContents() = 0
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { size ->
                ArrayList<Parcelable>(size).also {
                    // For three stories and position 1, the parcel reads 3, s0, s1, s2, 1. The
                    // count must come first because it sizes this loop, and !! throws if an
                    // element reads back null.
                    repeat(size) { _ ->
                        it+=parcel.readParcelable<Parcelable>(GaltaVoRequest::class.java.classLoader)!!
                    }
                }
            },
            parcel.readInt()
    ) {

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(stories.size)
        stories.forEach {
            dest.writeParcelable(it, flags)
        }
        dest.writeInt(position)
    }
}
