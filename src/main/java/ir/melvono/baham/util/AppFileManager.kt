/*
 * Picks a folder for each file type, then creates temporary files in it or deletes it.
 * getDirectory uses a cache subfolder named after the type. When the auto-save preference is on,
 * videos and images go to public folders instead. The folder is created if missing, and null is
 * returned when that fails. createTempFile prefixes the file name with the type and takes the
 * extension from extensionFor.
 */
package ir.melvono.baham.util

import app.preferences.AppPreferences
import java.io.File
import java.io.IOException

@Suppress("unused")
class AppFileManager {
    enum class Type {
        Video, Image, Log, IMAGE_PNG
    }

    private fun extensionFor(type: Type): String {
        return when (type) {
            Type.Video -> ".mp4"
            Type.IMAGE_PNG -> ".png"
            else -> ".jpg"
        }
    }

    fun deleteCachedFile(type: Type) {
        try {
            getDirectory(type)?.let {
                if (it.exists()) it.delete()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun getDirectory(type: Type): File? {
        var file = File(Application.getInstance().cacheDir, type.toString())
        if (AppPreferences.getInstance().isAutoSave) {
            file = when (type) {
                Type.Video -> File(Public_Data.getVideoFolder(false))
                Type.Image, Type.IMAGE_PNG -> File(Public_Data.getImageFolder(false))
                else -> file
            }
        }
        return if ((!file.exists() && !file.mkdir())) null else file
    }

    fun createTempFile(type: Type): File? {
        return createTempFile(type, false)
    }

    @Suppress("unused")
    fun createTempFile(type: Type, png: Boolean): File? {
        // With png true only the extension changes to .png, while the prefix and folder still
        // follow type.
        val imageType = if (png) Type.IMAGE_PNG else type
        return try {
            // If getDirectory returns null, File.createTempFile falls back to the system temp
            // directory.
            File.createTempFile(type.toString() + "_", extensionFor(imageType), getDirectory(type))
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
