/*
 * Copies the bytes at a URL into a file on a background thread in 8 KB reads. It reports to the
 * callback on the main thread: a percent after each read, then onComplete, or onError with the
 * caught exception, which is returned rather than thrown so onPostExecute can pick the outcome.
 */
package app.helpers

import android.os.AsyncTask
import app.callback3.ProgressCallback
import java.io.FileOutputStream
import java.net.URL

/** Downloads a URL (first param) to a file path (second param), telling [callback] the percent done and the outcome. */
class DownloadTask(private val callback: ProgressCallback) : AsyncTask<String, Int, Exception?>() {

    override fun doInBackground(vararg params: String): Exception? = try {
        val connection = URL(params[0]).openConnection()
        val total = connection.contentLengthLong
        connection.getInputStream().use { input ->
            FileOutputStream(params[1]).use { output ->
                val buffer = ByteArray(8192)
                var done = 0L
                var count = 0
                while (!isCancelled && input.read(buffer).also { count = it } != -1) {
                    output.write(buffer, 0, count)
                    done += count
                    // An unknown length (-1) or 0 publishes nothing. For example, 4096 of 16384
                    // bytes gives 409600 / 16384 = 25.
                    if (total > 0) publishProgress((done * 100 / total).toInt())
                }
            }
        }
        null
    } catch (e: Exception) {
        e
    }

    override fun onProgressUpdate(vararg values: Int?) {
        values.firstOrNull()?.let { callback.onProgress(it) }
    }

    override fun onPostExecute(result: Exception?) {
        if (result == null) callback.onComplete() else callback.onError(result)
    }
}
