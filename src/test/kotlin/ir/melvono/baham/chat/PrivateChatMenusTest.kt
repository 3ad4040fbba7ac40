package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import app.dialog.MessageDialog
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.profile.ProfileFixture
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.profile.newProfile.ProfileActivity
import ir.melvono.baham.ui.profile.newProfile.state.ProfileRequest
import org.junit.Assert.assertEquals
import org.robolectric.annotation.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The private chat's toolbar and its Block or report choices, as sara uses them in her chat with omid, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class PrivateChatMenusTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The toolbar holds the search field and the menu button: the search finds omid's message; the menu's Block or
     * report sends a report with the reason sara picks, then blocks omid.
     */
    @Test fun theToolbarSearchesAndItsMenuReportsAndBlocks() {
        val fx = ProfileFixture(server)
        val omid = fx.signUp("omid")
        fx.signUp("sara")
        receivePrivate(omid.toString(), "st-1", """{"Message":"Are you coming tonight?","MID":"5","UName":"omid"}""")
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omid.toString()).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().get()
        messageRow(chat, "Are you coming tonight?")
        val toolbar = chat.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(listOf(R.id.action_search, R.id.dots), toolbar.menu.run { (0 until size()).map { getItem(it).itemId } })
        (toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery("coming", true)
        waitFor("omid's message found") { chat.searchResults.takeIf { it.size == 1 } }

        var shown: MessageDialog? = null
        fun next() = waitFor("a dialog") { chat.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.takeIf { it !== shown && it.rootView != null } }.also { shown = it }
        fun blockOrReport(choice: Int) {
            toolbar.menu.performIdentifierAction(R.id.dots, 0)
            views(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)
                .first { it is TextView && it.text == chat.getString(R.string.blockuser) }.performClick()
            next().itemViews[choice].performClick()
        }
        blockOrReport(1)
        next().itemViews[1].performClick() // abusive content
        waitFor("the report") { server.reportReasonsOfUser("omid").takeIf { it == listOf("2") } }

        blockOrReport(0)
        next().positiveButton.performClick()
        next().positiveButton.performClick() // the server's answer
        val blocked = server.form("fnname" to "getblocklistforchat", "username" to "sara", "password" to "secret1", "search" to "", "limit" to "0")
        assertEquals(listOf("omid"), blocked["list"].asJsonArray.map { it.asJsonObject["user_username"].asString })
    }

    /** On a 360x760 screen, in the chat sara opens from her chats tab, a finger on omid's name in the chat's bar opens his profile. */
    @Test @Config(qualifiers = "w360dp-h760dp") fun aFingerOnThePeersNameOpensHisProfile() {
        val fx = ProfileFixture(server)
        val omid = fx.signUp("omid")
        fx.signUp("sara")
        receivePrivate(omid.toString(), "st-1", """{"Message":"Are you coming tonight?","MID":"5","UName":"omid"}""")
        val chat = openFromTheChatsTab(PrivateMessage_Activity::class.java, "omid")
        val name = chat.findViewById<TextView>(R.id.txtTitle)
        assertEquals("omid", name.text.toString())
        tap(name)
        val profile = waitFor("his profile") { shadowOf(chat).nextStartedActivity }
        assertEquals(ProfileActivity::class.java.name, profile.component!!.className)
        assertEquals(omid.toString(), profile.getParcelableExtra<ProfileRequest>("data")!!.userId)
    }
}
