package ir.melvono.baham.feed

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.carousel.StoryCarouselAdapter
import app.profile3.DiscoverTabFragment
import ir.melvono.baham.chat.views
import app.api.ApiService
import app.api.RefreshThrottle
import app.api.RemoteCall
import app.preferences.AppPreferences
import backend.BackendStandIn
import ir.melvono.baham.signUpAndSignIn
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.ui.feed.message.MessageActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** Whether the post screen shows post [id] (a fetched post is the screen's message before it is stored and bound, on another thread). */
fun MessageActivity.shows(id: Long) = message?.MID == id && findViewById<TextView>(R.id.txtMessage).text.isNotEmpty()

/** The entry [name] of the story row over the home feed's first post, when it shows. */
fun DiscoverTabFragment.storyRowEntry(name: String): TextView? = views(requireView()).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is StoryCarouselAdapter }
    ?.let { row -> views(row).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text == name } }

/** The backend stand-in (started by WithStandIn) with "sara" signed up and signed in through the app's own requests. */
class FeedStandIn(val server: BackendStandIn) {
    init {
        RefreshThrottle.reset()
        val account = server.signUpAndSignIn("sara", "09121234567")
        // the sign-up reply confirms the account (MConfirm 1), as the login stores it
        AppPreferences.getInstance().setConfirmed(account["MConfirm"].asInt)
    }

    fun <T> call(request: RemoteCall<T>) = runBlocking { request.executeSuspend() }

    /** Sends a text post as the new-post screen does, with the address of its uploaded picture if [media] names one; gives its id. */
    fun post(text: String, media: String = ""): Long = JsonParser.parseString(
        call(ApiService.sendMessage(text, media, null, "", "", 0, "", null, "", "", "")).text
    ).asJsonObject["MID"].asLong

    companion object {
        /** Runs the main looper until [done] holds (ten seconds at most). */
        fun waitFor(what: String, done: () -> Boolean) {
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                Thread.sleep(25)
            }
            fail("timed out waiting for $what")
        }
    }
}
