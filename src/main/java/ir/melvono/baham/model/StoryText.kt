package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A text object placed on a story: its text, drawn with the story text attributes. */
class StoryText : StoryAttrs() {
    @SerializedName("text")
    @Expose
    var text: String? = null
}
