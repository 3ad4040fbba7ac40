/*
 * Keeps a timestamped text log in the Log.txt file of the Log type directory, but only while
 * Public_Data.useCustomServer is set. When that flag is off, both the append and the clear do
 * nothing. runLogTask runs the clear through RemoteCall, so deleting the file happens apart from
 * the caller, while log writes on the calling thread.
 */
package ir.melvono.baham.util.utils

import ir.melvono.baham.util.Public_Data
import app.api.RemoteCall
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date

class DebugLogger {

    fun runLogTask() = RemoteCall { clearLogTask() }.launchWithLifecycle(null, { })

    /**
     * Only removes the file; the next log call recreates it, so calling this starts a fresh log.
     */
    private suspend fun clearLogTask() {
        if (Public_Data.useCustomServer) {
            val toUpload = AppUtils2.fileUtils.getTypeDirectory(AppFileUtils.Type.Log)
            if (toUpload != null && !toUpload.exists()) {
                toUpload.mkdirs()
            }
            // If getTypeDirectory returns null, java.io.File treats the child alone as the path,
            // so a relative Log.txt is used.
            val fPath = File(toUpload, "Log.txt")
            if (fPath.exists()) {
                fPath.delete()
            }
        }
    }

    fun log(message: String) {
        if (Public_Data.useCustomServer) {
            val notificationDate = "yyyy/MM/dd HH:mm:ss"
            val sdf = SimpleDateFormat(notificationDate)
            sdf.isLenient = false
            // Timestamps use a 24-hour clock with seconds, such as 2024/01/05 13:07:09, and a
            // fresh formatter is built per call.
            val notificationDa = sdf.format(Date())
            val toUpload = AppUtils2.fileUtils.getTypeDirectory(AppFileUtils.Type.Log)
            if (toUpload != null && !toUpload.exists()) {
                toUpload.mkdirs()
            }
            val fPath = File(toUpload, "Log.txt")
            if (!fPath.exists()) {
                try {
                    // A failed create is only logged; the append below may still create the file
                    // or fail on its own.
                    fPath.createNewFile()
                } catch (ee: IOException) {
                    ee.printStackTrace()
                }
            }
            try {
                // Append mode adds each entry after the previous ones, and use closes the writer
                // even if write throws, giving lines shaped as "<time> => <message>".
                val out = OutputStreamWriter(FileOutputStream(fPath, true))
                out.use { it.write(notificationDa + " => " + message + "\n") }
            } catch (ee: IOException) {
                ee.printStackTrace()
            }
        }
    }

    companion object {
        fun create(): DebugLogger = DebugLogger()
    }
}
