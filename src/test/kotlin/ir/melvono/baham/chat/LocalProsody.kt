package ir.melvono.baham.chat

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.chat.ApiServices
import app.chat.ServerAddresses
import app.config.ReleaseOptions
import app.helpers.UserSession
import app.preferences.BadgeUtils
import backend.BackendStandIn
import com.google.gson.JsonObject
import ir.melvono.baham.data.remote.RoosterConnection
import ir.melvono.baham.enums.ChatMethod
import ir.melvono.baham.signUpAndSignIn
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import java.io.File
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration
import org.robolectric.Shadows.shadowOf

/**
 * Debian's Prosody XMPP server (which `.ci/run` installs), started on loopback with a config and data of its own, without TLS;
 * a client's broken stream waits a second for it to resume (stream management's hibernation, ten minutes by default).
 * With [rooms] it serves group chat rooms too, with Prosody's own MUC component at conference.[domain].
 */
class LocalProsody(val domain: String, private val port: Int, private val rooms: Boolean = false) {
    private val dir: File = Files.createTempDirectory("prosody").toFile()
    private val config = File(dir, "prosody.cfg.lua")
    private lateinit var process: Process

    fun start(): LocalProsody {
        config.writeText(
            """
            prosody_user = "${System.getProperty("user.name")}"
            run_as_root = true
            data_path = "$dir"
            pidfile = "$dir/prosody.pid"
            daemonize = false
            log = { info = "$dir/prosody.log" }
            modules_enabled = { "roster", "saslauth", "disco", "ping", "offline", "smacks" }
            smacks_hibernation_time = 1
            interfaces = { "127.0.0.1" }
            c2s_ports = { $port }
            s2s_ports = { }
            c2s_require_encryption = false
            allow_unencrypted_plain_auth = true
            authentication = "internal_plain"
            VirtualHost "$domain"
            """.trimIndent() + if (rooms) "\nComponent \"conference.$domain\" \"muc\"\n" else "\n"
        )
        process = ProcessBuilder("prosody", "--config", config.path).redirectErrorStream(true)
            .redirectOutput(File(dir, "out")).start()
        val until = System.currentTimeMillis() + 10_000
        while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
            check(process.isAlive && System.currentTimeMillis() < until) { "prosody did not start: " + File(dir, "out").readText() }
            Thread.sleep(100)
        }
        return this
    }

    /** Creates the account [user]@domain with [password]. */
    fun register(user: String, password: String) {
        val p = ProcessBuilder("prosodyctl", "--config", config.path, "register", user, domain, password).redirectErrorStream(true).start()
        val out = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { "prosodyctl register $user: $out" }
    }

    /** Signs [name] up at the backend stand-in (the session becomes theirs) and creates their account here; gives the account. */
    fun signUp(server: BackendStandIn, name: String, phone: String): JsonObject =
        server.signUpAndSignIn(name, phone).also { register(it["MID"].asString, it["PWD"].asString) }

    /**
     * The app's session becomes [account]'s, chatting over the app's XMPP connection to this server; the app counts as in
     * the foreground (so it connects and goes online) while a chat screen is the top task.
     */
    fun chatAs(account: JsonObject) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        UserSession.userId = account["MID"].asString
        BadgeUtils.setChatMethod(ChatMethod.XMPP, context)
        shadowOf(context.getSystemService(ActivityManager::class.java)).setTasks(listOf(ActivityManager.RunningTaskInfo()
            .apply { topActivity = ComponentName(context, PrivateMessage_Activity::class.java) }))
        ReleaseOptions.setHostAddress("@127.0.0.1")
    }

    /** [account]'s own XMPP client (not the app), logged in here; the messages it gets go to [received]. */
    fun clientOf(account: JsonObject, received: LinkedBlockingQueue<Message> = LinkedBlockingQueue()) =
        XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
            .setXmppDomain(domain).setHost("127.0.0.1").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
            .setUsernameAndPassword(account["MID"].asString, account["PWD"].asString).build()).apply {
            addAsyncStanzaListener({ received.add(it as Message) }, StanzaTypeFilter.MESSAGE)
            connect().login()
        }

    /**
     * Closes both of the app's connections while the server still answers, and only then stops it: a connection
     * left open would wait out its closing tag, or store a stanza it received, in a later test.
     */
    fun stopWithTheApp() {
        runBlocking { ApiServices.getInstance().disconnect(true).join() }
        RoosterConnection.xmppConnection?.disconnect()
        RoosterConnection.xmppConnection = null
        stop()
    }

    /** Stops the server and keeps its accounts and data, for [start] to bring it back. */
    fun halt() {
        process.destroy()
        process.waitFor()
    }

    fun stop() {
        halt()
        dir.deleteRecursively()
    }

    companion object {
        /** The app's chat server: its XMPP host's name, at XMPP's own port (5222), for the app has no port setting. */
        fun forTheApp(rooms: Boolean = false) = LocalProsody(ServerAddresses.INSTANCE.domain.substring(1), 5222, rooms).start()
    }
}
