package compression

/** Told when a compression ends: the path of the archive, or the failure. */
interface CompressListener {
    fun onFailed(exeption: Exception?)

    fun onCompressFinished(path: String?)
}
