package ir.melvono.baham.chat

import java.io.File
import java.net.Socket
import java.nio.file.Files

/** Debian's Prosody XMPP server (which `.ci/run` installs), started on loopback with a config and data of its own, without TLS. */
class LocalProsody(private val domain: String, private val port: Int) {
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

    fun stop() {
        process.destroy()
        process.waitFor()
        dir.deleteRecursively()
    }
}
