package app.api

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

/** Makes HTTPS connections opened through HttpsURLConnection use a TLS 1.2 context (set once). */
object TlsSetup {
    @Volatile
    private var installed = false

    @JvmStatic
    @Synchronized
    fun install() {
        if (installed) return
        val context = SSLContext.getInstance("TLSv1.2")
        context.init(null, null, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
        installed = true
    }
}
