/*
 * Creates files in per-type subfolders of the app's cache directory. getCacheDirectory makes a
 * folder named after the enum value. createTempFile then places a uniquely named file there, for
 * example Video_<random>.mp4 inside cache/Video.
 */
package ir.melvono.baham.tools

import ir.melvono.baham.util.Application
import java.io.File
import java.io.IOException

class AppFileManager() {

    enum class Type {
        Video, Image, Log
    }

    private fun getFileExtension(type: Type): String {
        return when (type) {
            Type.Video -> ".mp4"
            Type.Log -> ".log"
            else -> ".png"
        }
    }

    fun getCacheDirectory(type: Type): File? {
        val application = Application.getInstance()!!
        val dir = File(application.cacheDir, type.toString())
        if (!dir.exists()) {
            // mkdir creates only the last folder level; if creation fails, null is returned.
            if (!dir.mkdir()) {
                return null
            }
        }
        return dir
    }

    fun createTempFile(type: Type): File? {
        return try {
            // With a null directory, File.createTempFile falls back to the system default temp
            // directory; an IOException yields null.
            File.createTempFile(type.toString() + "_", getFileExtension(type), getCacheDirectory(type))
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

}
