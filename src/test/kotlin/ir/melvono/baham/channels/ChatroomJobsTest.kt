package ir.melvono.baham.channels

import adapter.ViewState
import androidx.appcompat.app.AppCompatActivity
import app.api.RefreshThrottle
import app.chatroom.ui.UserChatRoomUi
import app.config.DeveloperOptionValue
import app.preferences.AppPreferences
import backend.BackendStandIn
import garlalix.GarlaLixFragment
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.model.CityItem
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.chatting.chatroom.ChatroomActivity
import ir.melvono.baham.ui.chatting.chatroom.state.ChatRoomRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The public chat room, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class ChatroomJobsTest {
    private lateinit var server: BackendStandIn

    @Before fun start() {
        server = BackendStandIn(0).start()
        DeveloperOptionValue.setBaseUrl(server.apiUrl())
        AppPreferences.getInstance().clear()
        RefreshThrottle.reset()
    }
    @After fun stop() = server.stop()

    /** With the user's city stored, the room opens on the users whose profile names that city. */
    @Test fun opensTheChatRoomOfTheUsersCity() {
        for ((name, phone) in listOf("alireza" to "09127654321", "reza" to "09125550000")) server.signUpAndSignIn(name, phone)
        server.setCity("alireza", "1")
        server.setCity("reza", "2")
        server.signUpAndSignIn("sara", "09121234567")
        AppPreferences.getInstance().setCityItem(CityItem("Tehran", "1", "Tehran"))

        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatRoomRequest().start(host)
        val room = open(ChatroomActivity::class.java, next(host))
        val fragment = room.supportFragmentManager.fragments.filterIsInstance<GarlaLixFragment>().single()
        val users = waitFor("the room's users") { fragment.viewModel.pagingData.pages.filterIsInstance<ViewState.DataState>().takeIf { it.isNotEmpty() } }
        assertEquals(listOf("alireza"), users.map { (it.viewModel as UserChatRoomUi).nameProfile })
    }
}
