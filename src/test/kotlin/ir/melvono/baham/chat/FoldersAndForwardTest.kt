package ir.melvono.baham.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.backup.settings.AccountSettingsFragment
import app.chat.list.ChatListFragment
import app.dialog.MessageDialog
import app.dialog.ReactionDialog
import app.folder.FolderSettingFragment
import app.ui.forward.ForwardChatsFragment
import app.helpers.UserSession
import app.preferences.BadgeUtils
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.next
import ir.melvono.baham.auth.open
import ir.melvono.baham.auth.openSettings
import ir.melvono.baham.auth.tapSettingsRow
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.base.ActivityWithFragment
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.main.MainActivity
import ir.melvono.baham.ui.setting.SettingActivity
import androidx.preference.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.graphics.drawable.ColorDrawable
import androidx.core.graphics.ColorUtils
import org.robolectric.annotation.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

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
            receivePrivate(peer, "st-$peer", """{"Message":"$text","MID":"$peer","UName":"${if (peer == omid) "omid" else "reza"}"}""")
            waitFor("$text stored") { texts(peer).takeIf { it.isNotEmpty() } }
        }
        return omid to reza
    }

    private fun texts(peer: String): List<String> =
        context.contentResolver.query(BahamContentProvider.privateMessageUri, arrayOf("MessageText"), "MessageOwnerID = ?", arrayOf(peer), "_id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }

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

    /** Taps the view showing [text] under [root] (or the nearest parent that takes clicks). */
    private fun tap(root: View, text: String) {
        var v: View = waitFor("a view showing $text") { shown(root, text) }
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /**
     * From Settings' chat folder entry, sara opens the folder editor with the add row, names the folder, taps
     * omid's chat by its name and saves: his chat-list row is stored in the folder. The main screen's chat list
     * then shows the folder's tab, which lists his chat only; reza's chat, added to the folder from its
     * long-press menu (on a 360x760 dp screen, a finger held on his row, the menu's entries readable on its
     * background, a finger on Add to folder, then on Work in the sheet headed Add to folder), joins it.
     */
    @Test @Config(qualifiers = "w360dp-h760dp")
    fun aFolderMadeInSettingsHoldsTheChosenChat() {
        val (omid, reza) = saraWithTwoChats()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        waitFor("the settings") { settings.supportFragmentManager.fragments.filterIsInstance<AccountSettingsFragment>().firstOrNull() }
            .findPreference<Preference>("ChatFolder")!!.performClick()
        val folders = waitFor("the folder list") { settings.supportFragmentManager.fragments.filterIsInstance<FolderSettingFragment>().firstOrNull() }
        tapRow(folders.binding.recyclerView, settings.getString(R.string.makeFullChatListTool))
        val editor = waitFor("the folder editor") { settings.supportFragmentManager.fragments.filterIsInstance<FolderSettingFragment>().firstOrNull { it.viewModel.mode.value == 2 } }
        editor.binding.searchInput.setText("Work")
        tapRow(editor.binding.recyclerView, "omid")
        assertEquals(setOf(omid), editor.folderAdapter!!.selectedIds!!.keys)
        editor.onSaveClick()
        fun inWork() = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("id"), "folder = ?", arrayOf("Work"), "id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
        waitFor("omid's chat in Work") { inWork().takeIf { it == listOf(omid) } }

        val main = Robolectric.buildActivity(MainActivity::class.java).setup(Bundle().apply { putInt("main_tab", R.id.navigation_chat) }).get()
        val list = waitFor("the chat list") { main.supportFragmentManager.fragments.filterIsInstance<ChatListFragment>().firstOrNull() }
        fun tab(name: String) = waitFor("the $name tab") { list.binding.tabs.run { (0 until tabCount).map { getTabAt(it)!! } }.firstOrNull { it.text == name } }
        val rows = list.binding.includedToolbar.listView
        tab("Work").select()
        waitFor("only omid's chat") { (rows.adapter!!.itemCount == 1 && shown(rows, "Meet at the station") != null).takeIf { it } }

        val all = main.getString(R.string.all)
        tab(all).select()
        // the list may still be rebuilding its tabs from the folders it loads: All is chosen again, and a frame let pass, until the row shows
        var row: View = waitFor("reza's row") {
            shown(rows, "Lunch tomorrow?") ?: null.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); tab(all).takeUnless { it.isSelected }?.select() }
        }
        while (row.parent != rows) row = row.parent as View
        longPress(row)
        // each entry of the row's menu reads on its background (the theme's dark text lay on its #212121, about 1.3:1)
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        for (entry in views(menu.contentView).filterIsInstance<TextView>())
            assertTrue("${entry.text}", ColorUtils.calculateContrast(entry.currentTextColor, (menu.background as ColorDrawable).color) >= 4.5)
        tap(views(menu.contentView).first { it is TextView && it.text == main.getString(R.string.add_to_category) })
        val choice = waitFor("the folder choice") { main.supportFragmentManager.findFragmentByTag(ReactionDialog.TAG)?.view }
        // the sheet is headed by what it is for (its title line showed, empty)
        assertEquals(main.getString(R.string.add_to_category), views(choice).filterIsInstance<TextView>().first { it.isShown }.text.toString())
        tap(choice, "Work")
        tap(waitFor("the confirmation") { main.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().firstOrNull()?.view }, main.getString(R.string.confirm))
        waitFor("both chats in Work") { inWork().takeIf { it == listOf(omid, reza).sorted() } }
    }

    /**
     * sara makes the folder Work with omid's chat in Settings, goes back to the folder list, taps Work's edit
     * button, renames it Job and saves: omid's chat is under Job (the rename changed no chat and said none was selected).
     */
    @Test
    fun aFolderRenamedInSettingsKeepsItsChat() {
        val (omid, _) = saraWithTwoChats()
        val (screen, rows) = openSettings()
        val settings = screen.get()
        tapSettingsRow(rows, "ChatFolder")
        val folders = waitFor("the folder list") { settings.supportFragmentManager.fragments.filterIsInstance<FolderSettingFragment>().firstOrNull() }
        fun editor() = waitFor("the folder editor") { settings.supportFragmentManager.fragments.filterIsInstance<FolderSettingFragment>().lastOrNull()?.takeIf { it.viewModel.mode.value == 2 } }
        fun save(name: String) = editor().run { binding.searchInput.setText(name); tap(views(requireView()).first { it.contentDescription?.toString() == getString(R.string.save) }) }
        fun inFolder(name: String) = context.contentResolver.query(BahamContentProvider.chatListUri, arrayOf("id"), "folder = ?", arrayOf(name), "id")!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
        tap(waitFor("the add row") { shown(folders.binding.recyclerView, settings.getString(R.string.makeFullChatListTool)) })
        tap(waitFor("omid's row") { shown(editor().binding.recyclerView, "omid") })
        save("Work")
        waitFor("omid's chat in Work") { inFolder("Work").takeIf { it == listOf(omid) } }
        // the folder list under the editor lists Work (made after the editor's own refresh), and back shows it
        var row: View = waitFor("the Work row") { shown(folders.binding.recyclerView, "Work") }
        settings.onBackPressedDispatcher.onBackPressed()
        while (row.parent != folders.binding.recyclerView) row = row.parent as View
        tap(views(row).first { it is ImageView && it.hasOnClickListeners() })   // its edit button
        waitFor("Work's chat chosen") { shown(editor().requireView(), settings.getString(R.string.selected_chats, " omid")) }
        save("Job")
        waitFor("omid's chat in Job") { inFolder("Job").takeIf { it == listOf(omid) } }
        screen.destroy()
    }
}
