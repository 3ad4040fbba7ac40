package ir.melvono.baham.auth

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiService
import app.pricing.StickerAdapter
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.chat.positionInWindow
import ir.melvono.baham.chat.insideWindow
import ir.melvono.baham.chat.showsWithSize
import ir.melvono.baham.chat.tap
import ir.melvono.baham.chat.views
import ir.melvono.baham.ui.notification.pushNotification.NotificationGroup
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.shop.StickerSettingsActivity
import kotlinx.coroutines.runBlocking
import app.preferences.AppPreferences
import app.preferences.BadgeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

/** The settings' privacy rows and the sticker settings: each choice is saved at the stand-in and comes back with the next login. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsTest : WithStandIn() {
    @Before fun start() {
        server.signUpAndSignIn("sara", "09121234567")
    }

    /** What a new login of sara hands back. */
    private fun login() = server.form("fnname" to "login", "username" to "sara", "password" to "secret1").getAsJsonObject("return")

    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    /**
     * The picture and private-message visibility, the channel and group invites and the contacts switch, each chosen on
     * its row after a login, are the rows' values again after the next login. (One's own visibility row is left out: its
     * save starts the chat connection, whose retries outlive the test and upset the story viewer's test run after it.)
     */
    @Test fun eachPrivacySettingStaysAsSet() {
        val choices = listOf("showgallery" to "1", "allowpmsg" to "2", "channel_invite" to "2", "group_invite" to "0")
        AppPreferences.getInstance().clear()
        logIn("sara")
        val (screen, rows) = openSettings()
        for ((key, value) in choices) {
            val row = rows.findPreference<Preference>(key)!!
            row.callChangeListener(value)
            // once the server took it, the rows are made again and show the choice
            waitFor("$key saved") { rows.findPreference<ListPreference>(key)?.takeIf { it !== row && it.value == value } }
        }
        // the contacts row, scrolled to: its switch, off after the login, turned on
        val list = rows.listView
        list.scrollToPosition((list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition("contact_visibility"))
        val title = screen.get().getString(R.string.contact_visibility_pref_title)
        val contacts = waitFor("the contacts row") {
            laidOut(list).children().firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == title }?.findViewById<SwitchCompat>(R.id.switch_pref_control)
        }
        assertFalse(contacts.isChecked)
        contacts.performClick()
        waitFor("the contacts saved") { login().takeIf { it["MS_Contact"].asInt == 1 } }
        screen.destroy()

        AppPreferences.getInstance().clear()
        logIn("sara")
        val (again, rowsAgain) = openSettings()
        assertEquals(choices, choices.map { (key, _) -> key to rowsAgain.findPreference<ListPreference>(key)!!.value })
        assertTrue(BadgeUtils(again.get()).isContactVisible())
        again.destroy()
    }

    /**
     * Private messages, then pictures, chosen before the answer to the first is handled (a slow network): both choices
     * stay, and so do the other settings the login stored (the invites).
     */
    @Test fun twoPrivacyChoicesInFlightKeepEverySetting() {
        AppPreferences.getInstance().clear()
        logIn("sara")
        val (screen, rows) = openSettings()
        val gallery = rows.findPreference<Preference>("showgallery")!!
        // the main thread does not run between the two choices, so neither answer is handled before both are sent
        rows.findPreference<Preference>("allowpmsg")!!.callChangeListener("2")
        gallery.callChangeListener("1")
        waitFor("both saved") { login().takeIf { it["MS_PrivateLock"].asString == "2" && it["MS_PicLock"].asString == "1" } }
        waitFor("the rows made again") { rows.findPreference<ListPreference>("showgallery")?.takeIf { it !== gallery && it.value == "1" } }
        val kept = listOf("showgallery" to "1", "allowpmsg" to "2", "channel_invite" to "1", "group_invite" to "1")
        assertEquals(kept, kept.map { (key, _) -> key to rows.findPreference<ListPreference>(key)!!.value })
        screen.destroy()
    }

    /** The settings' sticker row lists the packs owned; one switched off in its menu comes back off. */
    @Test fun aStickerPackSwitchedOffStaysOff() {
        server.setCoins("sara", 100)
        runBlocking { ApiService.buyOffer(7, "0").executeSuspend() }
        val (screen, rows) = openSettings()
        rows.findPreference<Preference>("Settings")!!.performClick()
        val stickers = open(StickerSettingsActivity::class.java, next(screen.get()))
        val list = stickers.findViewById<RecyclerView>(R.id.recycler)
        val row = waitFor("the packs") { laidOut(list).findViewHolderForAdapterPosition(0) as? StickerAdapter.StickerViewHolder }
        row.menuButton.performClick()
        val menu: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(0))
        waitFor("the pack off") { login()["Stickers"].asJsonArray.singleOrNull()?.asJsonObject?.takeIf { it["Active"].asString == "0" } }
        screen.destroy()
    }

    /**
     * On a 360x760 dp screen the settings' private-message notifications row shows its title first (above its
     * description, before its switch), is as high as what it shows and lies in the window; a finger on its switch turns
     * the notifications off, and the app keeps them off.
     */
    @Test @Config(qualifiers = "w360dp-h760dp") fun aSwitchRowReadsTitleFirstAndAFingerTurnsIt() {
        val (screen, rows) = openSettings()
        val list = rows.listView
        val position = (list.adapter as PreferenceGroup.PreferencePositionCallback).getPreferenceAdapterPosition("RecivePVMS")
        list.scrollToPosition(position)
        val row = waitFor("the notifications row") { list.findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.showsWithSize() } }
        val title = row.findViewById<TextView>(R.id.title)
        val description = row.findViewById<TextView>(R.id.description)
        val switch = row.findViewById<SwitchCompat>(R.id.switch_pref_control)
        assertEquals(screen.get().getString(R.string.private_message_notifications_pref_title), title.text.toString())
        fun place(v: View) = v.positionInWindow().let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        assertTrue("${place(title)} ${place(description)}", place(title).bottom <= place(description).top)
        assertTrue("${place(title)} ${place(switch)}", place(title).right <= place(switch).left)
        // as high as its content: the row's shown views and its padding, no more
        val control = row.findViewById<ViewGroup>(R.id.layout_pref_control)
        val shown = views(row).filter { it !is ViewGroup && it.showsWithSize() }.map(::place).toList()
        val content = shown.maxOf { it.bottom } - shown.minOf { it.top } + control.paddingTop + control.paddingBottom
        assertEquals(shown.toString(), maxOf(content, control.minimumHeight), row.height)
        assertTrue("${place(row)} in ${row.rootView.width}x${row.rootView.height}", row.insideWindow())

        assertTrue(switch.isChecked)
        tap(switch)
        assertFalse(switch.isChecked)
        assertFalse(BadgeUtils(screen.get()).isGroupNotifOn(NotificationGroup.PV))
        screen.destroy()
    }
}
