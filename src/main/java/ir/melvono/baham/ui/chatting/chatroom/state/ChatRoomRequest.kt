package ir.melvono.baham.ui.chatting.chatroom.state

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import app.nearby.mvi.nullIfOpen
import ir.melvono.baham.ui.chatting.chatroom.ChatroomActivity
import ir.melvono.baham.ui.profile.newProfile.base.BaseRequest
import kotlinx.parcelize.Parcelize
import garlalix.GarlaLixFragment

/**
 * Request object for opening a chat room.
 */
@Parcelize
data class ChatRoomRequest(
    private val userIdSelected: Long? = null,
    private val paramKey: String? = null,
    private val title: String? = null,
) : BaseRequest<GarlaLixFragment, ChatroomActivity>(), Parcelable {

    /**
     * Stored under the "data" key, so readers must use the same key.
     */
    override fun toBundle(): Bundle = Bundle().apply { putParcelable("data", this@ChatRoomRequest) }

    fun getParamKey(): String? = paramKey
    fun getTitle(): String? = title
    fun getUserId(): Long? = userIdSelected

    companion object {
        /**
         * Builds a request from split route segments: with four segments the key is at index 2
         * and the user id and title come from index 3; with three segments index 2 is either a
         * numeric user id or a key.
         */
        fun fromParams(parems: Array<String>): ChatRoomRequest {
            var userIdSelected: Long? = null
            var paramKey: String? = null
            var title: String? = null
            try {
                if (parems.size == 4) {
                    paramKey = parems[2]
                    // Index 3 fills both fields. For example, ["a","b","k","42"] gives key "k" and
                    // id 42, and a non-numeric value gives a null id.
                    userIdSelected = parems[3].toLongOrNull()
                    title = parems[3].nullIfOpen()
                } else if (parems.size == 3) {
                    // Only this branch trims, and only the value at index 2.
                    val key = parems[2].trim()
                    if (TextUtils.isDigitsOnly(key)) {
                        // Digit strings too long for a Long give null, which leaves both id and
                        // key null.
                        userIdSelected = key.toLongOrNull()
                    } else {
                        paramKey = key
                    }
                }
            } catch (e: Exception) {
                // Failures are only logged, and whatever was parsed so far is still returned.
                e.printStackTrace()
            }
            // Any other segment count yields a request with every field null.
            return ChatRoomRequest(userIdSelected, paramKey, title)
        }
    }
}
