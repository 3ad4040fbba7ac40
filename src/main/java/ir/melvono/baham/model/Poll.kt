/*
 * Describes a poll that Gson maps to and from JSON by the @SerializedName keys: its question,
 * options, answer, duration, style and insight data. As a Parcelable, writeToParcel stores type,
 * duration, then JSON strings for options, question and answer in that order. The Parcel
 * constructor reads them back in the same order, so the two must change together. id, finished,
 * style, insightData and ownerId are not parcelled, so they come back at their defaults. copyPoll
 * makes a deep copy by serializing through toString and parsing the result.
 */
package ir.melvono.baham.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import ir.melvono.baham.enums.StoryObjectType
import java.io.Serializable
import java.util.concurrent.TimeUnit
import app.api.GsonHolder

class Poll() : Serializable, Parcelable {

    @SerializedName("finished")
    @Expose
    var finished = false

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("insight_data")
    @Expose
    var insightData: InsightData? = null

    @SerializedName("style")
    @Expose
    var style: StoryAttrs? = null

    @SerializedName("type")
    @Expose
    var type: StoryObjectType? = StoryObjectType.simplePoll
        get() = if (field == null) {
            StoryObjectType.unSupported
        } else {
            field
        }

    @SerializedName("duration")
    @Expose
    var duration: Long = TimeUnit.DAYS.toSeconds(1)

    @SerializedName("options")
    @Expose
    var options: ArrayList<PollOption> = ArrayList()

    @SerializedName("question")
    @Expose
    var question = PollQuestion()

    @SerializedName("answer")
    @Expose
    var answer = PollAnswer()

    @SerializedName("o_id")
    @Expose
    var ownerId: String? = null

    constructor(ownerId: String) : this() {
        this.ownerId = ownerId
    }

    constructor(parcel: Parcel) : this() {
        val gson = Gson()
        try {
            // A null or unknown name makes valueOf throw; the exception is ignored, so type keeps
            // simplePoll.
            type = StoryObjectType.valueOf(parcel.readString() ?: "")
        } catch (e: Exception) {
        }
        duration = parcel.readLong()
        try {
            // Each field is parsed in its own try, so a bad JSON string leaves only that field at
            // its default. The parcel still advances, because readString runs before parsing.
            options = gson.fromJson(
                parcel.readString(),
                TypeToken.getParameterized(ArrayList::class.java, PollOption::class.java).type
            )
        } catch (e: Exception) {
        }
        try {
            question = gson.fromJson(
                parcel.readString(),
                PollQuestion::class.java
            )
        } catch (e: Exception) {
        }
        try {
            answer = gson.fromJson(
                parcel.readString(),
                PollAnswer::class.java
            )
        } catch (e: Exception) {
        }
    }

    fun copyPoll(): Poll? {
        return try {
            // Any failure to parse the serialized form returns null instead of a copy.
            val poll = GsonHolder.gson.fromJson(toString(), Poll::class.java)
            poll
        } catch (e: Exception) {
            null
        }
    }

    override fun toString(): String {
        try {
            return GsonHolder.gson
                .toJson(this)
        } catch (e: Exception) {
        }
        // Falls back to the default class-and-hash form only when Gson throws.
        return super.toString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.toString())
        parcel.writeLong(duration)
        val gson = Gson()
        parcel.writeString(gson.toJson(options))
        parcel.writeString(gson.toJson(question))
        parcel.writeString(gson.toJson(answer))
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Poll> {
        override fun createFromParcel(parcel: Parcel): Poll {
            return Poll(parcel)
        }

        override fun newArray(size: Int): Array<Poll?> {
            return arrayOfNulls(size)
        }
    }
}
