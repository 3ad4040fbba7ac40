/*
 * Runs each background worker against the test server. Every test signs users up through the
 * server's form API and creates data on the server: a private message, a friend request, group
 * messages or a channel post. It then writes the recipient's session into AppPreferences and
 * UserSession as the login would, runs the worker through WorkManager's test builder, and reads
 * back what was stored through the content provider or the raw database. run and storedTexts both
 * poll against deadlines because the workers finish and write on other threads, while
 * Robolectric's main looper has to be idled by hand. signUp must come before signIn, and signIn
 * before the worker runs.
 */
package ir.melvono.baham.support

import ir.melvono.baham.WithStandIn
import ir.melvono.baham.auth.waitFor
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.helpers.UserSession
import ir.melvono.baham.data.database.BahamContentProvider
import app.preferences.AppPreferences
import ir.melvono.baham.data.database.Database
import ir.melvono.baham.work.ChannelWorker
import ir.melvono.baham.work.GroupWorker
import ir.melvono.baham.work.NotificationsWorker
import ir.melvono.baham.work.PrivateWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The background workers, run by WorkManager's test driver, fetch from the backend stand-in and store what they fetched. */
@RunWith(RobolectricTestRunner::class)
class BackgroundSyncTest : WithStandIn() {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Signs a user up as the app does; the reply's "return" holds its id (MID) and session token (PWD). */
    private fun signUp(name: String, phone: String): com.google.gson.JsonObject {
        // check_mobile comes first so the server issues a verification code for the phone, which
        // lastCodeFor then supplies to signup.
        server.form("fnname" to "check_mobile", "mobile" to phone, "countryCode" to "98")
        return server.form("fnname" to "signup", "username" to name, "password" to "secret1", "mobile" to phone,
            "countryCode" to "98", "verificationCode" to server.lastCodeFor(phone)).getAsJsonObject("return")
    }

    /**
     * Starts the worker and idles the main looper every 20 ms until its future completes or 15 s
     * pass. result.get() then blocks, so a worker still busy after the deadline holds the test
     * there instead of failing at once.
     */
    private fun run(worker: ListenableWorker): ListenableWorker.Result {
        val result = worker.startWork()
        val until = System.currentTimeMillis() + 15_000
        while (!result.isDone && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.get()
    }

    /** The texts stored under [uri] whose [column] is [value], once some are there (the workers store on their own threads). */
    private fun storedTexts(uri: android.net.Uri, text: String, column: String, value: String): List<String> {
        // Polls every 50 ms for up to 5 s and returns as soon as any row matches. An empty list
        // therefore means nothing arrived in time, and a set still being written can come back
        // incomplete.
        val until = System.currentTimeMillis() + 5_000
        while (true) {
            // The value is bound as the selection argument for "$column = ?". The cursor is copied
            // into a list in row order and closed by use.
            val texts = context.contentResolver.query(uri, arrayOf(text), "$column = ?", arrayOf(value), null)!!
                .use { c -> List(c.count) { c.moveToPosition(it); c.getString(0) } }
            if (texts.isNotEmpty() || System.currentTimeMillis() > until) return texts
            Thread.sleep(50)
        }
    }

    private fun storedPrivateTexts(from: String) = storedTexts(BahamContentProvider.privateMessageUri, "MessageText", "MessageOwnerID", from)

    /** [account]'s session on this device, as the login stores it. */
    private fun signIn(name: String, account: com.google.gson.JsonObject) {
        AppPreferences.getInstance().setUserName(name)
        // The password stored is the PWD session token from the signup reply, not the "secret1"
        // sent at signup.
        AppPreferences.getInstance().setPassword(account.get("PWD").asString)
        UserSession.userIdValue = account.get("MID").asLong
        AppPreferences.getInstance().setLoggedIn(true)
    }

    @Test
    fun aPrivateWorkersFetchStoresItsRows() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        // omid's MID is the MessageOwnerID under which sara's device stores the messages he sends
        // her.
        val omidId = omid.get("MID").asString
        // omid sends with his own credentials to sara's MID, so the message waits on the server
        // until sara's worker fetches it.
        server.form("fnname" to "sendpmessage_v2", "username" to "omid", "password" to omid.get("PWD").asString,
            "ID" to sara.get("MID").asString, "Text" to "Are you coming tonight?", "MID" to "1")
        signIn("sara", sara)

        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, PrivateWorker::class.java).build()))
        assertEquals(listOf("Are you coming tonight?"), storedPrivateTexts(omidId))
        // the fetch was reported delivered, so the next run stores nothing twice
        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, PrivateWorker::class.java).build()))
        assertEquals(listOf("Are you coming tonight?"), storedPrivateTexts(omidId))
    }

    @Test
    fun aNotificationsWorkersFetchStoresItsEvents() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        // omid's friend request to sara is the one event the worker should fetch; the check below
        // expects exactly one event row, whose user_id is omid's MID.
        server.form("fnname" to "addrequest", "username" to "omid", "password" to omid.get("PWD").asString, "accepterid" to sara.get("MID").asString)
        signIn("sara", sara)

        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, NotificationsWorker::class.java).build()))
        // Reads the event table straight from the app's SQLite handle rather than through the
        // content provider, taking each user_id as a Long to compare with MID.
        val stored = Database.instance.getDatabase()!!.getSQLiteHandle().rawQuery("SELECT user_id FROM event", null)
            .use { c -> List(c.count) { c.moveToPosition(it); c.getLong(0) } }
        assertEquals(listOf(omid.get("MID").asLong), stored)
    }

    @Test
    fun aGroupWorkersFetchStoresTheGroupsNewMessages() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        val omidAuth = arrayOf("username" to "omid", "password" to omid.get("PWD").asString)
        // The CGroups reply's MID is the new group's id, which is also the GroupID the stored rows
        // are filtered by; sara is its only listed member.
        val group = server.form("fnname" to "CGroups", *omidAuth, "GName" to "Hikers", "GMembers" to sara.get("MID").asString).get("MID").asString
        server.form("fnname" to "sendGmessage_v2", *omidAuth, "GID" to group, "Text" to "Trail at six", "GMID" to "1")
        signIn("sara", sara)

        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, GroupWorker::class.java).build()))
        assertEquals(listOf("Trail at six"), storedTexts(BahamContentProvider.groupMsgUri, "Text", "GroupID", group))
        // the next run asks only for what came after, so nothing is stored twice
        server.form("fnname" to "sendGmessage_v2", *omidAuth, "GID" to group, "Text" to "Bring water", "GMID" to "2")
        assertEquals(ListenableWorker.Result.success(), run(TestListenableWorkerBuilder.from(context, GroupWorker::class.java).build()))
        // waitFor is needed here because storedTexts returns as soon as the first text is found,
        // possibly before "Bring water" is written.
        waitFor("both texts stored") { storedTexts(BahamContentProvider.groupMsgUri, "Text", "GroupID", group).takeIf { it == listOf("Trail at six", "Bring water") } }
    }

    @Test
    fun aChannelWorkersFetchStoresThePostsOfTheChannelsInTheChatList() {
        val sara = signUp("sara", "09121234567")
        val omid = signUp("omid", "09127654321")
        val channel = server.form("fnname" to "create_chanel", "username" to "omid", "password" to omid.get("PWD").asString,
            "CName" to "Mountain news", "CLink" to "mountainnews", "CMembers" to sara.get("MID").asString).get("MID").asString
        assertTrue(server.postToChannel(channel.toLong(), "omid", "Snow on the pass"))
        signIn("sara", sara)
        // A lambda, so each call builds and runs a new worker instead of restarting the same one.
        val worker = { run(TestListenableWorkerBuilder.from(context, ChannelWorker::class.java).build()) }
        // no channel in the chat list: nothing is asked for
        assertEquals(ListenableWorker.Result.success(), worker())
        // No row ever matches here, so storedTexts uses its full 5 s deadline before returning the
        // empty list.
        assertEquals(emptyList<String>(), storedTexts(BahamContentProvider.channelMessageUri, "Text", "ChanelID", channel))

        // A chat-list row with c_type "Channel" and the channel's id is what makes the second run
        // fetch that channel's posts.
        context.contentResolver.insert(BahamContentProvider.chatListUri,
            android.content.ContentValues().apply { put("id", channel); put("c_type", "Channel") })
        assertEquals(ListenableWorker.Result.success(), worker())
        assertEquals(listOf("Snow on the pass"), storedTexts(BahamContentProvider.channelMessageUri, "Text", "ChanelID", channel))
    }

    /**
     * Firebase's new token for reza's phone (handed to GCMIntentService) is kept by the server; sara's message to reza, once the
     * chat connection acknowledges it (its stanza listener), is reported with CALL_XMPP, and the server pushes reza's phone,
     * through that token, to connect.
     */
    @Test
    fun thePushTokenAndAnAcknowledgedMessageAreStored() {
        val sara = signUp("sara", "09121234567")
        val reza = signUp("reza", "09127654321")
        signIn("reza", reza)
        AppPreferences.getInstance().setUserId(reza.get("MID").asString) // as the login stores it
        // The service sends the new token to the server; the test then polls the phone code in
        // preferences until it differs from "0".
        org.robolectric.Robolectric.setupService(ir.melvono.baham.services.GCMIntentService::class.java).onNewToken("reza-phone")
        waitFor("the token's hash, stored on the server's \"1\"") { AppPreferences.getInstance().getPhoneCode().takeIf { it != "0" } }

        // Switching the session to sara makes the acknowledged message hers, so the push to reza
        // must carry her MID as UID.
        signIn("sara", sara)
        app.chat.ChatStanzaListener.setTargetUser(null)
        // The message is addressed to reza's MID at localhost, with subject "Chat" and stanza id
        // "st-1". Passing it to processStanza stands for the connection's acknowledgement that
        // triggers the report.
        app.chat.ChatStanzaListener().processStanza(org.jivesoftware.smack.packet.Message().apply {
            to = org.jxmpp.jid.impl.JidCreate.from(reza.get("MID").asString + "@localhost"); subject = "Chat"; stanzaId = "st-1"; body = "Hi reza"
        })
        // singleOrNull keeps the wait going while there are no pushes or more than one, so exactly
        // one push to reza must exist.
        val push = com.google.gson.JsonParser.parseString(waitFor("reza's push") { server.pushesTo("reza").singleOrNull() }).asJsonObject
        assertEquals(listOf("EnableXMPP", sara.get("MID").asString), listOf(push.get("FN").asString, push.get("UID").asString))
    }
}
