package ir.melvono.baham.chat

import app.chat.ServerAddresses
import backend.BackendStandIn
import com.google.gson.JsonObject
import ir.melvono.baham.signUpAndSignIn
import java.io.File
import java.net.Socket
import java.nio.file.Files

/**
 * Debian's Prosody XMPP server (which `.ci/run` installs), started on loopback with a config and data of its own, without TLS;
 * a client's broken stream waits a second for it to resume (stream management's hibernation, ten minutes by default).
 */
class LocalProsody(val domain: String, private val port: Int) {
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
            """.trimIndent()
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
        fun forTheApp() = LocalProsody(ServerAddresses.INSTANCE.domain.substring(1), 5222).start()
    }
}
