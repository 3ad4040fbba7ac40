package args

import android.os.Bundle
import androidx.navigation.NavArgs

/** The navigation arguments of the support chat: the ticket to show, or the FAQ category a new one is opened in. */
data class ChatInfoViewModel(
    val ticketIdNumber: String? = null,
    val faqId: String? = null,
    val categoryTitle: String? = null,
    val sendMessage: String? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = ChatInfoViewModel(
            bundle.getString("ticketIdNumber"), bundle.getString("faqId"),
            bundle.getString("categoryTitle"), bundle.getString("sendMessage"),
        )
    }
}
