package app.api

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device has a network connection now: 1 when it has one, 0 when not.
 */
object NetworkStatus {
    @JvmStatic
    fun getStatus(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (manager?.activeNetworkInfo?.isConnected == true) 1 else 0
    }
}
