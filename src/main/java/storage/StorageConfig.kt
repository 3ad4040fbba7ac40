package storage

/** Where the user keeps the app's files: the path of the chosen external cache folder, or null for the default. */
object StorageConfig {
    @JvmField
    var storageCacheDir: String = ""
}
