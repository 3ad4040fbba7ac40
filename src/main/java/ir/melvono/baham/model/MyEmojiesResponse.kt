package ir.melvono.baham.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
"emojiAccess": true,
"myEmojis": [
{
"name": "...",
"cover": "...",
"sID": 10,
"catID": 0,
"creatorName": "..."
}
],
"RecommendedEmojis": [
{
"creatorUserName": "creator",
"creatorName": "SticikeriPackName50",
"cover": "...",
"sID": 50
}
],
"rtn": true
 */

class MyEmojiesResponse : Serializable {
    /**
     * The sample shows a boolean, but this is mapped as a nullable String.
     */
    @Expose
    @SerializedName("emojiAccess")
    var emojiAccess: String? = null
        private set
    /**
     * Private setters leave these fields writable only by Gson reflection or inside this class.
     */
    @Expose
    @SerializedName("myEmojis")
    var myEmojies: ArrayList<CustomEmojiPack>? = null
        private set
    @Expose
    @SerializedName("RecommendedEmojis")
    var recommendedEmojies: ArrayList<CustomEmojiPack>? = null
        private set


}
