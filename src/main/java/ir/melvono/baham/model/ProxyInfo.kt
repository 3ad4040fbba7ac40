/*
 * Stores proxy settings as plain fields and converts them to Smack's ProxyInfo. The force field is
 * never passed on.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.ProxyType
import java.io.Serializable

class ProxyInfo : Serializable {
    var port = 0
    var type: ProxyType = ProxyType.HTTP
    var host: String = ""
    var username: String = ""
    var password: String = ""
    var force: String = ""

    fun getProxy(): org.jivesoftware.smack.proxy.ProxyInfo? {
        return try {
            // HTTP and SOCKS4 map directly; every other ProxyType value becomes SOCKS5.
            val pt = when (type) {
                ProxyType.HTTP -> org.jivesoftware.smack.proxy.ProxyInfo.ProxyType.HTTP
                ProxyType.SOCKS4 -> org.jivesoftware.smack.proxy.ProxyInfo.ProxyType.SOCKS4
                else -> org.jivesoftware.smack.proxy.ProxyInfo.ProxyType.SOCKS5
            }
            // If Smack's constructor throws, the method returns null rather than propagating the
            // error.
            org.jivesoftware.smack.proxy.ProxyInfo(pt, host, port, username, password)
        } catch (e: Exception) {
            null
        }
    }
}
