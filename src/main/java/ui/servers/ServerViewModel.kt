/*
 * Holds the server list as a StateFlow and runs XMPP connection tests that write each result back
 * into that list. A test marks the item TESTING, then connects, logs in, pings, disconnects and
 * records OK or FAIL with the elapsed milliseconds and a message. Each write goes through
 * updateServerStatus, which replaces the matching item by id, so observers of serversFlow see
 * every step. testServersFrom runs tests for the whole list with a concurrency cap, while
 * testServer runs one.
 */
package ui.servers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ProxyAwareConnector
import app.config.ReleaseOptions
import app.preferences.AppPreferences
import ir.melvono.baham.model.XmppServerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.jivesoftware.smackx.ping.PingManager
import java.util.concurrent.TimeUnit

class ServerViewModel() : ViewModel() {

    /**
     * Every change replaces the whole list, so collectors always see a complete, consistent list.
     */
    private val _servers = MutableStateFlow<List<XmppServerItem>>(emptyList())
    val serversFlow: StateFlow<List<XmppServerItem>> = _servers


    // Puts the item first and drops any other entry with the same id
    fun removeServer(item: XmppServerItem) {
        _servers.update { list ->
            listOf(item) + list.filter { it.id != item.id }
        }
    }

    /**
     * Replacing the list while tests run means later status writes for ids no longer present are
     * silently dropped.
     */
    fun setServers(list: List<XmppServerItem>) {
        _servers.value = list
    }

    fun openChat(item: XmppServerItem) {
        ReleaseOptions.setHostAddress("@${item.host}")
    }

    /**
     * Only the list present at call time is tested; servers added afterwards are not included.
     */
    fun testServersFrom(concurrentTests: Int) {

        val list = serversFlow.value
        if (list.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {

            // The permit count caps parallel tests, so with 3 permits and 10 servers at most 3
            // connect at once. kotlinx Semaphore needs at least one permit.
            val semaphore = Semaphore(concurrentTests)

            coroutineScope {
                list.map { item ->
                    async {
                        // Release sits in finally so a permit is returned even if the test is
                        // cancelled, letting waiting tests proceed.
                        semaphore.acquire()
                        try {
                            testConnection(item)
                        } finally {
                            semaphore.release()
                        }
                    }
                }.awaitAll()
            }
        }
    }

    fun testServer(item: XmppServerItem) {
        viewModelScope.launch(Dispatchers.IO) {
            testConnection(item)
        }
    }

    suspend fun testConnection(item: XmppServerItem) {

        // Clearing the message and rtt here blanks out the previous result while the new test
        // runs.
        updateServerStatus(
            item.id,
            XmppServerItem.Status.TESTING,
            message = "",
            rtt = null
        )

        // Timing starts before connecting, so the recorded rtt covers connect, login, ping and
        // disconnect, not only the ping.
        val start = System.nanoTime()

        var openConnection: XMPPTCPConnection? = null

        try {
            // Test configuration
            val config =
                ProxyAwareConnector.createTestConfiguration(item.host)

            val connection = XMPPTCPConnection(config)
            openConnection = connection

            // Replies not received within 8000 ms make the call throw, which ends in the FAIL
            // branch below.
            connection.replyTimeout = 8000

            connection.connect()

            val appPreferences = AppPreferences.getInstance()

            // Logs in with values read from AppPreferences; a null birthdayValue becomes an empty
            // string.
            connection.login(
                appPreferences.lastSyncTime.toString(),
                appPreferences.birthdayValue ?: ""
            )

            // XMPP ping
            val pingManager = PingManager.getInstanceFor(connection)
            // Turning off the periodic ping leaves only the single explicit ping below; its false
            // argument suppresses ping-failure listeners.
            pingManager.pingInterval = 0 // disable auto ping
            val pingResult = pingManager.pingMyServer(false)

            connection.disconnect()

            // For example, if the full exchange takes 350,000,000 ns, this yields 350 and the row
            // shows "RTT: 350ms".
            val latency = TimeUnit.NANOSECONDS.toMillis(
                System.nanoTime() - start
            )

            if (pingResult) {
                updateServerStatus(
                    item.id,
                    XmppServerItem.Status.OK,
                    message = "Connected + Ping OK",
                    rtt = latency
                )
            } else {
                updateServerStatus(
                    item.id,
                    XmppServerItem.Status.FAIL,
                    message = "Connected but ping failed",
                    rtt = latency
                )
            }

        } catch (e: Exception) {

            val latency = TimeUnit.NANOSECONDS.toMillis(
                System.nanoTime() - start
            )

            // The connection is kept outside the try so one that was opened before the failure
            // still gets closed.
            openConnection?.disconnect()

            // Smack errors get a fixed prefix; any other exception is reported by its class's
            // simple name and message.
            val errorMsg = when (e) {
                is SmackException -> "Smack error: ${e.message}"
                else -> "${e::class.java.simpleName}: ${e.message}"
            }

            updateServerStatus(
                item.id,
                XmppServerItem.Status.FAIL,
                message = errorMsg,
                rtt = latency
            )
        }
    }


    private fun updateServerStatus(
        id: String,
        status: XmppServerItem.Status,
        message: String,
        rtt: Long?
    ) {
        // Items are matched by id; if none matches, the list comes back unchanged.
        _servers.update { list ->
            list.map {
                if (it.id == id) {
                    it.copy(status = status, message = message, rttMs = rtt)
                } else it
            }
        }
    }
}
