package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A text object placed on a story: its text, drawn with the story text attributes. */
class StoryText : StoryAttrs() {
    @SerializedName("text")
    @Expose
    var text: String? = null

    /** How the text stands drawn on the story; kept out of the JSON. */
    @Transient
    var config: styles.StoryObjectStyle? = null
}
