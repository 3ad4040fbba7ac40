package ir.melvono.baham.chat

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.test.core.app.ApplicationProvider
import app.api.ApiService
import app.chatrequest.ChatRequestSheet
import app.chatrequest.ChatRequestViewModel
import app.databinding.SearchBarBinding
import app.profile2.ProfileFragment
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.profile.ProfileFixture
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Chat requests, sent from the sheet a profile's chat button opens, with the backend stand-in answering.
 */
@RunWith(RobolectricTestRunner::class)
class ChatRequestTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Signed in as sara, opens reza's profile and taps its chat button; gives the profile and the sheet it opens. */
    private fun openRequestSheet(fx: ProfileFixture, reza: Long): Pair<ProfileFragment, ChatRequestSheet> {
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, ProfileRequest(reza.toString(), "reza", null).createIntent(context)).setup().get()
        val profile = screen.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        fx.until { profile.viewModel.chatType.value == ChatType.REQUEST_CHAT }
        fun button() = views(profile.requireView()).filterIsInstance<AppCompatButton>().firstOrNull { it.text == context.getString(R.string.chat_request) }
        fx.until { button() != null }
        button()!!.performClick()
        fx.until { profile.childFragmentManager.fragments.any { it is ChatRequestSheet && it.isResumed } }
        return profile to profile.childFragmentManager.fragments.filterIsInstance<ChatRequestSheet>().single()
    }

    /** Waits as [ProfileFixture.until] does, letting the main thread's clock run on for the sheet's pauses. */
    private fun later(fx: ProfileFixture, done: () -> Boolean) = fx.until { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); done() }

    private fun send(sheet: ChatRequestSheet, text: String) {
        val input = sheet.binding as SearchBarBinding
        input.editText.setText(text)
        input.actionButton.performClick()
    }

    /** Sara's request typed in the sheet goes to reza: the sheet closes, her chat button turns to waiting, and reza receives the text. */
    @Test fun aChatRequestFromAProfileReachesTheUser() {
        val fx = ProfileFixture(server)
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        val (profile, sheet) = openRequestSheet(fx, reza)
        send(sheet, "Hello reza, shall we talk?")
        later(fx) { !sheet.isAdded && profile.viewModel.chatType.value == ChatType.WAITING }
        fx.signIn("reza")
        assertTrue(fx.call(ApiService.getPrivateMessages(false)).text!!.contains("Hello reza, shall we talk?"))
    }

    /**
     * A text under four letters is refused in the sheet, with no request made; a request the server refuses
     * (one already sent, here from another device) leaves the sheet open showing the server's words.
     */
    @Test fun shortOrRefusedRequestsKeepTheSheetOpen() {
        val fx = ProfileFixture(server)
        val reza = fx.signUp("reza")
        fx.signUp("sara")
        val (_, sheet) = openRequestSheet(fx, reza)
        val model = sheet.viewModel as ChatRequestViewModel
        send(sheet, " hi ")
        fx.until { model.errorText.value == context.getString(R.string.TypeAtLeast3) }
        fx.signIn("reza")
        assertEquals("[]", fx.call(ApiService.getPrivateMessages(false)).text)

        fx.signIn("sara")
        fx.call(ApiService.sendChatRequest(reza.toString(), "Hello from my phone", 0))
        send(sheet, "Hello reza, shall we talk?")
        later(fx) { model.errorText.value == "You have already sent reza a chat request" && model.isLoading.value == false }
        assertTrue(sheet.isAdded)
    }
}
