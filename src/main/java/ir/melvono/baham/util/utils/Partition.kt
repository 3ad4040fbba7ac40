/*
 * Rewrites image URLs between a plain form and forms whose names carry a "tn_" or "me_" marker,
 * checks connectivity through ConnectivityManager, and finds a host's IPv4 address by running one
 * ping. The URL helpers are pure string functions and share no state. The network checks query the
 * system service on every call. pingDomain returns a RemoteCall whose block switches to
 * Dispatchers.IO for the blocking process I/O.
 */
package ir.melvono.baham.util.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.api.RemoteCall
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Partition {



    /**
     * "tn_" is checked first, so a URL that holds both markers loses only "tn_". Every occurrence
     * is removed, not just the one in the file name: ".../tn_a.jpg" becomes ".../a.jpg".
     */
    fun stripThumbPrefix(imageUrl: String): String {
        return when {
            imageUrl.contains("tn_") -> imageUrl.replace("tn_", "")
            imageUrl.contains("me_") -> imageUrl.replace("me_", "")
            else -> imageUrl
        }
    }

    fun toThumbUrl(url: String): String {
        return when {
            url.contains("tn_") -> url
            url.contains("me_") -> url.replace("me_", "tn_")
            else -> {
                val prefix = url.substring(0, url.lastIndexOf('/') + 1)
                val rest = url.substring(url.lastIndexOf('/') + 1)
                "${prefix}tn_$rest"
            }
        }
    }

    fun toMediumUrl(url: String): String {
        return when {
            url.contains("me_") -> url
            // Mirrors toThumbUrl with the two markers swapped, so medium URLs pass through
            // unchanged and thumbnail URLs are converted.
            url.contains("tn_") -> url.replace("tn_", "me_")
            else -> {
                val prefix = url.substring(0, url.lastIndexOf('/') + 1)
                val rest = url.substring(url.lastIndexOf('/') + 1)
                "${prefix}me_$rest"
            }
        }
    }

    /**
     * Check if the active network uses a cellular transport.
     * Returns true if the check itself fails.
     */
    fun hasActiveTransport(context: Context): Boolean {
        return try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: Network? = cm.activeNetwork
            val capabilities: NetworkCapabilities? = cm.getNetworkCapabilities(activeNetwork)
            // A null capabilities value, as when there is no active network, gives false rather
            // than the true returned on an exception.
            capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        } catch (e: Exception) {
            true
        }
    }

    fun isNetworkConnected(context: Context?): Boolean {
        val connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.let {
            val activeNetwork = it.activeNetworkInfo
            activeNetwork?.let {
                // A network that is still connecting counts as connected. A null context, manager
                // or network info gives false.
                if (activeNetwork.isConnectedOrConnecting) {
                    return true
                }
            }
        }
        return false
    }


    // Resolves the domain's IP address by pinging it once and parsing the output.
    fun pingDomain(domain: String): RemoteCall<String?> = RemoteCall {
            withContext(Dispatchers.IO) {

                return@withContext try {
                    // Only the scheme is removed, so ping receives the host plus any path or port
                    // that follows it.
                    val url = domain
                        .replace("http://", "")
                        .replace("https://", "")

                    val process = Runtime.getRuntime().exec("ping -c 1 $url")
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    // readText blocks until ping exits and closes its output. The "-c 1" option
                    // limits ping to a single echo request.
                    val output = reader.readText()
                    reader.close()
                    process.destroy()

                    val regex = Regex("""PING.*?\((\d{1,3}\.\d{1,3}\.\d{1,3}\.\d{1,3})\)""")
                    val match = regex.find(output)
                    match?.groups?.get(1)?.value
                } catch (e: Exception) {
                    // Any failure, such as exec being refused, gives null, the same result as
                    // output that does not match.
                    e.printStackTrace()
                    null
                }
            }

    }


    companion object {
        fun create(): Partition = Partition()
    }
}
