package archive

import compression.CompressListener
import ir.melvono.baham.util.utils.AppUtils2
import java.io.File

/** Zips one file into "<file>.zip" beside it, on the calling thread. */
object ZipCompressor {
    @JvmStatic
    fun compress(file: File, listener: CompressListener) {
        val path = try {
            AppUtils2.fileUtils.zipFiles(listOf(file), File(file.path + ".zip"), true, null)
        } catch (e: Exception) {
            listener.onFailed(e)
            return
        }
        listener.onCompressFinished(path)
    }
}
