package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.backup.settings.AccountSettingsFragment
import app.chat.StanzaPacketHandler
import app.folder.FolderSettingFragment
import app.ui.forward.ForwardChatsFragment
import app.helpers.UserSession
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.setting.SettingActivity
import androidx.preference.Preference
import org.jivesoftware.smack.packet.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.jxmpp.jid.impl.JidCreate
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A message forwarded from the private chat's action mode through the forward screen. */
@RunWith(RobolectricTestRunner::class)
class FoldersAndForwardTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** sara signed in, with a message from omid and one from reza stored as the stanza listener stores them; gives their ids. */
    private fun saraWithTwoChats(): Pair<String, String> {
        val omid = server.signUpAndSignIn("omid", "09127654321")["MID"].asString
        val reza = server.signUpAndSignIn("reza", "09125550000")["MID"].asString
        UserSession.userToken = server.signUpAndSignIn("sara", "09121234567")["PWD"].asString
        UserSession.userName = "sara"
        for ((peer, text) in listOf(omid to "Meet at the station", reza to "Lunch tomorrow?")) {
            StanzaPacketHandler().processStanza(Message().apply {
                from = JidCreate.from("$peer@localhost/app"); subject = "Chat"; stanzaId = "st-$peer"
                body = """{"Message":"$text","MID":"$peer","UName":"${if (peer == omid) "omid" else "reza"}"}"""
            })
            waitFor("$text stored") { texts(peer).takeIf { it.isNotEmpty() } }
        }
        return omid to reza
    }

    private fun texts(peer: String): List<String> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), "MessageOwnerID = ?", arrayOf(peer), "_id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { views(v.getChildAt(it)) } else emptySequence()

    private fun shown(root: View, text: String) = views(root).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.contains(text) }

    /** The row of [list] showing [text], clicked as the user taps it. */
    private fun tapRow(list: RecyclerView, text: String) {
        var row: View = waitFor("a row $text") { shown(list, text) }
        while (row.parent != list) row = row.parent as View
        row.performClick()
    }

    /**
     * sara long-presses omid's message in their private chat; the action mode's forward opens the forward screen,
     * where she taps reza's chat: the message is sent in the chat with reza and stored there.
     */
    @Test
    fun aMessageForwardedFromTheActionModeLandsInTheOtherChat() {
        val (omid, reza) = saraWithTwoChats()
        BadgeUtils.setChatMethod(ChatMethod.FCM, context)
        val chat = Robolectric.buildActivity(PrivateMessage_Activity::class.java, Intent(context, PrivateMessage_Activity::class.java)
            .putExtra("userid", omid).putExtra("User_Name", "omid").putExtra("ProfilePic", "")).setup().get()
        var row: View = waitFor("omid's message") { shown(chat.recyclerView, "Meet at the station") }
        while (row.parent != chat.recyclerView) row = row.parent as View
        row.performLongClick()
        chat.actionMode!!.menu.performIdentifierAction(R.id.action_Forward, 0)

        val forward = open(ActivityWithFragment::class.java, next(chat))
        tapRow(waitFor("the forward list") { forward.supportFragmentManager.fragments.filterIsInstance<ForwardChatsFragment>().firstOrNull() }
            .viewDataBinding.chatListLayout.listView, "Lunch tomorrow?")
        val target = next(forward)
        assertEquals(reza, target.getStringExtra("userid"))
        open(PrivateMessage_Activity::class.java, target)
        waitFor("the forward stored with reza") { texts(reza).takeIf { it == listOf("Lunch tomorrow?", "Meet at the station") } }
    }

    /**
     * From Settings' chat folder entry, sara opens the folder editor with the add row, names the folder, taps
     * a chat and saves: that chat's chat-list row is stored in the folder.
     */
    @Test
    fun aFolderMadeInSettingsHoldsTheChosenChat() {
        val (omid, reza) = saraWithTwoChats()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitFor("the settings") { settings.supportFragmentManager.fragments.filterIsInstance<AccountSettingsFragment>().firstOrNull() }
            .findPreference<Preference>("ChatFolder")!!.performClick()
        val folders = waitFor("the folder list") { settings.supportFragmentManager.fragments.filterIsInstance<FolderSettingFragment>().firstOrNull() }
        tapRow(folders.binding.recyclerView, settings.getString(R.string.makeFullChatListTool))
        val editor = waitFor("the folder editor") { settings.supportFragmentManager.fragments.filterIsInstance<FolderSettingFragment>().firstOrNull { it.viewModel.mode.value == 2 } }
        editor.binding.searchInput.setText("Work")
        // The editor's row shows the chat's name and unread count; the first chat row is tapped to select it.
        views(waitFor("a chat row") { editor.binding.recyclerView.getChildAt(0) }).first { it.hasOnClickListeners() }.performClick()
        val chosen = editor.folderAdapter!!.selectedIds!!.keys.single()
        assertTrue(chosen in listOf(omid, reza))
        editor.onSaveClick()
        waitFor("the chosen chat in Work") {
            context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("folder"), "id = ?", arrayOf(chosen), null)!!
                .use { c -> c.moveToFirst() && c.getString(0) == "Work" }.takeIf { it }
        }
    }
}
