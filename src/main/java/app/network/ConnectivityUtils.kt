/*
 * Answers whether the device has a usable network: isConnected delegates to hasActiveNetwork,
 * which reads the active network's capabilities from ConnectivityManager and accepts Wi-Fi,
 * cellular, Ethernet or Bluetooth transports.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object ConnectivityUtils {
    fun isConnected(context: Context): Boolean {
        return hasActiveNetwork(context)
    }
    fun hasActiveNetwork(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            // Without an active network or its capabilities the answer is false.
            val network = cm.activeNetwork ?: return false
            val cap = cm.getNetworkCapabilities(network) ?: return false

            return when {
                cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                cap.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> true
                else -> false
            }
        } catch (e: SecurityException) {
            // A SecurityException from the query is printed and treated as connected.
            e.printStackTrace()
            return true
        }
    }


}
