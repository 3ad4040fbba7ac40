/*
 * Holds one XMPP server entry: its connection settings plus the latest test status, message and
 * round-trip time.
 */
package ir.melvono.baham.model

data class XmppServerItem(
    val id: String,
    val title: String,
    val host: String,
    val port: Int = 5222,
    val domain: String,
    val tls: Boolean = true,
    val status: Status = Status.IDLE,
    val message: String = "",
    val rttMs: Long? = null
) {
    enum class Status { IDLE, TESTING, OK, FAIL }
}
