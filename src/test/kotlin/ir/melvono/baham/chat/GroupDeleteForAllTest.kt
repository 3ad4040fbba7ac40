package ir.melvono.baham.chat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.dialog.MessageDialog
import app.helpers.UserSession
import app.preferences.AppPreferences
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ir.melvono.baham.R
import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import ir.melvono.baham.data.database.BahamContentProvider
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.support.form
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A group message deleted for all from the group chat, with the backend stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class GroupDeleteForAllTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** [account]'s phone: its session, and its group sync run; gives the [count] texts of group [gid] it stores. */
    private fun syncAs(name: String, account: JsonObject, gid: String, count: Int): List<String> {
        UserSession.userIdValue = account["MID"].asLong
        AppPreferences.getInstance().setUserName(name)
        AppPreferences.getInstance().setPassword(account["PWD"].asString)
        syncGroups(context)
        val stored = { context.contentResolver.query(BahamContentProvider.groupMsgUri, arrayOf("Text"), "GroupID = ?", arrayOf(gid), null)!!
            .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } } }
        return waitFor("the group's messages") { stored().takeIf { it.size == count } }
    }

    /**
     * omid sends the group two texts; sara, its owner, deletes one for all from her group chat: it leaves her chat, and
     * jafar's phone is told (a push naming it) and no longer gets it.
     */
    @Test fun aMessageDeletedForAllIsGoneForTheOtherMembers() {
        val omid = server.signUpAndSignIn("omid", "09127654321")
        val jafar = server.signUpAndSignIn("jafar", "09351112233")
        val sara = server.signUpAndSignIn("sara", "09121234567")
        val gid = server.form("fnname" to "CGroups", "username" to "sara", "password" to sara["PWD"].asString, "GName" to "Hikers",
            "GMembers" to omid["MID"].asString + "," + jafar["MID"].asString)["MID"].asString
        server.form("fnname" to "setGCM", "username" to "jafar", "password" to jafar["PWD"].asString, "GcmCode" to "jafar-phone")
        for ((n, text) in listOf("Wrong address", "Meet at six").withIndex())
            server.form("fnname" to "sendGmessage_v2", "username" to "omid", "password" to omid["PWD"].asString, "GID" to gid, "Text" to text, "GMID" to "$n")

        assertEquals(setOf("Wrong address", "Meet at six"), syncAs("sara", sara, gid, 2).toSet())
        AppPreferences.getInstance().setConfirmed(1)
        val chat = Robolectric.buildActivity(Group_MSG_Activity::class.java, Group_MSG_Activity.createIntent(context, gid, "Hikers", "", sara["MID"].asInt, false)).setup().get()
        messageRow(chat, "Wrong address").performLongClick()
        chat.actionMode!!.menu.performIdentifierAction(R.id.delete, 0)
        waitFor("the delete dialog") { chat.supportFragmentManager.fragments.filterIsInstance<MessageDialog>().lastOrNull()?.takeIf { it.isResumed } }
            .positiveButton.performClick() // delete for all
        waitFor("the message gone from her chat") { views(chat.recyclerView).none { it is android.widget.TextView && it.text.toString() == "Wrong address" }.takeIf { it } }

        val push = JsonParser.parseString(server.pushesTo("jafar").single()).asJsonObject
        assertEquals(listOf("DGPV", gid), listOf(push["FN"].asString, push["GID"].asString))
        context.contentResolver.delete(BahamContentProvider.groupMsgUri, null, null) // jafar's phone, which has synced nothing yet
        AppPreferences.getInstance().clear()
        assertEquals(listOf("Meet at six"), syncAs("jafar", jafar, gid, 1))
    }
}
